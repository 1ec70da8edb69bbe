// Stand-in for Aria's DownloadGroupEntity: the record of a group of files downloaded as one task (kept in memory).
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.orm.DbEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadGroupEntity extends DbEntity {
    /** One entity per file, in the order of the urls; they are not records of their own. */
    private final List<DownloadEntity> subEntities;
    private volatile int state = IEntity.STATE_WAIT;

    public DownloadGroupEntity(List<DownloadEntity> subEntities) {
        this.subEntities = subEntities;
    }

    public long getId() {
        return rowID;
    }

    public List<DownloadEntity> getSubEntities() {
        return subEntities;
    }

    /** The urls of the files, in order. */
    public List<String> getUrls() {
        List<String> urls = new ArrayList<>();
        for (DownloadEntity entity : subEntities) {
            urls.add(entity.getUrl());
        }
        return urls;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
