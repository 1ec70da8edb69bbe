// Stand-in for Aria's GroupBuilderTarget: creates and starts a group task (several files, one after another).
package com.arialyy.aria.core.download.target;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.task.DownloadGroupTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupBuilderTarget {
    private final List<String> urls;
    private String dirPath;
    private List<String> subFileNames;

    public GroupBuilderTarget(List<String> urls) {
        this.urls = urls;
    }

    public GroupBuilderTarget setDirPath(String dirPath) {
        this.dirPath = dirPath;
        return this;
    }

    /** File names in the folder, in the order of the urls. */
    public GroupBuilderTarget setSubFileName(List<String> subFileNames) {
        this.subFileNames = subFileNames;
        return this;
    }

    /** The lengths are asked from the server when the group starts, in any case. */
    public GroupBuilderTarget unknownSize() {
        return this;
    }

    /** Storage permission is not checked in any case. */
    public GroupBuilderTarget ignoreCheckPermissions() {
        return this;
    }

    /** Records the group and starts it; returns the group entity id. */
    public long create() {
        List<DownloadEntity> subs = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            subs.add(new DownloadEntity(urls.get(i), new File(dirPath, subFileNames.get(i)).getPath()));
        }
        DownloadGroupEntity group = new DownloadGroupEntity(subs);
        group.save();
        new DownloadGroupTask(group).start(false);
        return group.getId();
    }
}
