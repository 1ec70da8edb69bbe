// Stand-in for Aria's HttpNormalTarget: controls an existing single-file download task.
package com.arialyy.aria.core.download.target;

import com.arialyy.aria.core.task.DownloadTask;

public class HttpNormalTarget {
    private final DownloadTask task;

    public HttpNormalTarget(DownloadTask task) {
        this.task = task;
    }

    /** Storage permission is not checked in any case. */
    public HttpNormalTarget ignoreCheckPermissions() {
        return this;
    }

    /** Starts the task again from what is on disk. */
    public void resume() {
        task.start(true);
    }

    /** Same as resume: the blocks are fetched from what is on disk. */
    public void reTry() {
        task.start(true);
    }

    public void stop() {
        task.stop();
    }

    /** Stops the task as cancelled; its records stay until deleted with deleteData. */
    public void cancel() {
        task.cancel();
    }
}
