// Stand-in for Aria's task listener (as patched, with onTaskMergeFile): callbacks delivered on the main thread.
package com.arialyy.aria.core.inf;

public interface ITaskListener<TASK> {
    /** Queued: maxTaskNum tasks already run. */
    void onWait(TASK task);

    /** About to connect. */
    void onPre(TASK task);

    /** The file length is known. */
    void onTaskPre(TASK task);

    /** A stopped or failed task starts again. */
    void onTaskResume(TASK task);

    /** A new task starts. */
    void onTaskStart(TASK task);

    void onTaskStop(TASK task);

    void onTaskCancel(TASK task);

    void onTaskFail(TASK task, Exception e);

    void onTaskComplete(TASK task);

    /** Progress, about once a second. */
    void onTaskRunning(TASK task);

    /** The server ignores byte ranges: the file is fetched whole, by one thread. */
    void onNoSupportBreakPoint(TASK task);

    /** Every block is fetched and they are being joined into the file. */
    void onTaskMergeFile(TASK task);
}
