// Stand-in for Aria's DownloadReceiver: builds and finds download tasks, and registers an object for their callbacks.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.target.GroupBuilderTarget;
import com.arialyy.aria.core.download.target.GroupNormalTarget;
import com.arialyy.aria.core.download.target.HttpBuilderTarget;
import com.arialyy.aria.core.download.target.HttpNormalTarget;
import com.arialyy.aria.core.task.DownloadGroupTask;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.orm.DbEntity;

import java.util.List;

public class DownloadReceiver {
    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /** A new task for a url. */
    public HttpBuilderTarget load(String url) {
        return new HttpBuilderTarget(url);
    }

    /** The task of an entity id. */
    public HttpNormalTarget load(long taskId) {
        return new HttpNormalTarget(DownloadTask.get(taskId));
    }

    /** A new group task for these urls. */
    public GroupBuilderTarget loadGroup(List<String> urls) {
        return new GroupBuilderTarget(urls);
    }

    /** The group task of a group entity id. */
    public GroupNormalTarget loadGroup(long taskId) {
        return new GroupNormalTarget(DownloadGroupTask.get(taskId));
    }

    /**
     * From now on the object gets, on the main thread, the callbacks of every task for the listener
     * interfaces it implements (DownloadTaskListener, DownloadGroupTaskListener).
     */
    public void register() {
        AriaManager.getInstance().register(obj);
    }

    public void unRegister() {
        AriaManager.getInstance().unRegister(obj);
    }

    /** The first entity recorded for the url, or null. */
    public DownloadEntity getFirstDownloadEntity(String url) {
        List<DownloadEntity> entities = DbEntity.findDatas(DownloadEntity.class, "url=?", url);
        return entities == null ? null : entities.get(0);
    }

    /** The group entity recorded for exactly these urls (same order), or null. */
    public DownloadGroupEntity getGroupEntity(List<String> urls) {
        List<DownloadGroupEntity> groups = DbEntity.findAllData(DownloadGroupEntity.class);
        if (groups != null) {
            for (DownloadGroupEntity group : groups) {
                if (group.getUrls().equals(urls)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** Whether a group task is recorded for these urls. */
    public boolean taskExists(List<String> urls) {
        return getGroupEntity(urls) != null;
    }

    /** Every single-file entity recorded, or null when there is none. */
    public List<DownloadEntity> getTaskList() {
        return DbEntity.findAllData(DownloadEntity.class);
    }
}
