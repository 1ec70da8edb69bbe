// Stand-in for Aria's HttpBuilderTarget: creates and starts a single-file download task.
package com.arialyy.aria.core.download.target;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.TaskRecord;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.arialyy.aria.orm.DbEntity;

public class HttpBuilderTarget {
    private final String url;
    private String filePath;

    public HttpBuilderTarget(String url) {
        this.url = url;
    }

    public HttpBuilderTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Storage permission is not checked in any case. */
    public HttpBuilderTarget ignoreCheckPermissions() {
        return this;
    }

    /**
     * Records the entity and, unless the file path has one, a task record with the configured thread
     * number, then starts (or queues) the task.
     *
     * @return the entity id
     */
    public long create() {
        DownloadEntity entity = new DownloadEntity(url, filePath);
        entity.save();
        if (DbEntity.findDatas(TaskRecord.class, "filePath=?", filePath) == null) {
            TaskRecord record = new TaskRecord();
            record.filePath = filePath;
            record.threadNum = AriaManager.getInstance().getDownloadConfig().getThreadNum();
            record.save();
        }
        new DownloadTask(entity).start(false);
        return entity.getId();
    }
}
