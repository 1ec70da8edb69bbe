// Stand-in for Aria's DownloadEntity: the record of one file download (kept in memory).
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.orm.DbEntity;

import java.io.File;

public class DownloadEntity extends DbEntity {
    private final String url;
    private final String filePath;
    private volatile int state = IEntity.STATE_WAIT;
    private volatile long currentProgress;
    private volatile long fileSize = -1;

    public DownloadEntity(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public long getId() {
        return rowID;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    /** One of the IEntity.STATE_ numbers. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Bytes on disk so far. */
    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    /** File length, or -1 while unknown. */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
