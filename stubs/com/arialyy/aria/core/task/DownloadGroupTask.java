// Stand-in for Aria's DownloadGroupTask: several files fetched over HTTP(S) one after another on a worker thread, callbacks on the main thread.
package com.arialyy.aria.core.task;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.download.DownloadGroupTaskListener;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * A run: onPre; the length of each file not yet known is asked from the server; onTaskStart
 * (onTaskResume for resume); each file not complete on disk is fetched after the bytes already in
 * it, with onTaskRunning about once a second; then onTaskComplete, or onTaskCancel / onTaskFail.
 */
public class DownloadGroupTask {
    private static final Map<Long, DownloadGroupTask> TASKS = new HashMap<>();

    private final DownloadGroupEntity entity;
    private volatile long speed;
    private volatile boolean cancelAsked;
    private Thread worker;

    public DownloadGroupTask(DownloadGroupEntity entity) {
        this.entity = entity;
        synchronized (TASKS) {
            TASKS.put(entity.getId(), this);
        }
    }

    /** The task of a group entity id. */
    public static DownloadGroupTask get(long id) {
        synchronized (TASKS) {
            return TASKS.get(id);
        }
    }

    /** Whole percent of the known total length. */
    public int getPercent() {
        long size = getFileSize();
        return size > 0 ? (int) (getCurrentProgress() * 100 / size) : 0;
    }

    public long getCurrentProgress() {
        long bytes = 0;
        for (DownloadEntity sub : entity.getSubEntities()) {
            bytes += sub.getCurrentProgress();
        }
        return bytes;
    }

    public String getConvertCurrentProgress() {
        return CommonUtil.formatFileSize(getCurrentProgress());
    }

    /** Sum of the file lengths known so far. */
    public long getFileSize() {
        long size = 0;
        for (DownloadEntity sub : entity.getSubEntities()) {
            size += Math.max(0, sub.getFileSize());
        }
        return size;
    }

    public String getConvertFileSize() {
        return CommonUtil.formatFileSize(getFileSize());
    }

    /** Bytes fetched in the last second. */
    public long getSpeed() {
        return speed;
    }

    public String getConvertSpeed() {
        return CommonUtil.formatFileSize(speed) + "/s";
    }

    /** Runs the group unless it is running. */
    public synchronized void start(final boolean resume) {
        if (worker != null && worker.isAlive()) {
            return;
        }
        cancelAsked = false;
        worker = new Thread(() -> run(resume), "aria-group-" + entity.getId());
        worker.start();
    }

    /** Stops the group and deletes its record. */
    public synchronized void cancel() {
        if (worker != null && worker.isAlive()) {
            cancelAsked = true;
            return;
        }
        entity.deleteData();
        entity.setState(IEntity.STATE_CANCEL);
        deliver(DownloadGroupTaskListener::onTaskCancel);
    }

    private void run(boolean resume) {
        int state = IEntity.STATE_COMPLETE;
        Exception error = null;
        try {
            entity.setState(IEntity.STATE_PRE);
            deliver(DownloadGroupTaskListener::onPre);
            for (DownloadEntity sub : entity.getSubEntities()) {
                if (sub.getFileSize() < 0) {
                    sub.setFileSize(HttpLoader.probe(sub.getUrl()).length);
                }
            }
            entity.setState(IEntity.STATE_RUNNING);
            deliver(resume ? DownloadGroupTaskListener::onTaskResume : DownloadGroupTaskListener::onTaskStart);
            for (DownloadEntity sub : entity.getSubEntities()) {
                if (!cancelAsked) {
                    fetch(sub);
                }
            }
            if (cancelAsked) {
                state = IEntity.STATE_CANCEL;
                entity.deleteData();
            }
        } catch (Exception e) {
            state = IEntity.STATE_FAIL;
            error = e;
        }
        speed = 0;
        entity.setState(state);
        final Exception e = error;
        if (state == IEntity.STATE_COMPLETE) {
            deliver(DownloadGroupTaskListener::onTaskComplete);
        } else if (state == IEntity.STATE_CANCEL) {
            deliver(DownloadGroupTaskListener::onTaskCancel);
        } else {
            deliver((listener, task) -> listener.onTaskFail(task, e));
        }
    }

    private void fetch(final DownloadEntity sub) throws IOException, InterruptedException {
        final File file = new File(sub.getFilePath());
        if (sub.getState() == IEntity.STATE_COMPLETE && file.exists()) {
            return;
        }
        sub.setState(IEntity.STATE_RUNNING);
        final IOException[] failure = new IOException[1];
        Thread thread = new Thread(() -> {
            try {
                HttpLoader.fetch(sub.getUrl(), 0, sub.getFileSize() > 0 ? sub.getFileSize() - 1 : -1, file, false,
                        () -> cancelAsked);
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        thread.start();
        HttpLoader.await(Collections.singletonList(thread), () -> {
            long before = getCurrentProgress();
            sub.setCurrentProgress(file.length());
            speed = Math.max(0, getCurrentProgress() - before);
            deliver(DownloadGroupTaskListener::onTaskRunning);
        });
        sub.setCurrentProgress(file.length());
        if (failure[0] != null) {
            sub.setState(IEntity.STATE_FAIL);
            throw failure[0];
        }
        sub.setState(cancelAsked ? IEntity.STATE_CANCEL : IEntity.STATE_COMPLETE);
    }

    /** Delivers a callback to the registered DownloadGroupTaskListeners on the main thread. */
    private void deliver(final BiConsumer<DownloadGroupTaskListener, DownloadGroupTask> call) {
        AriaManager.getInstance().notifyListeners(DownloadGroupTaskListener.class, listener -> call.accept(listener, this));
    }
}
