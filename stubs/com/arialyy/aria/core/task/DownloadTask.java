// Stand-in for Aria's DownloadTask: one file fetched over HTTP(S) on worker threads (in blocks when the server serves ranges), callbacks on the main thread.
package com.arialyy.aria.core.task;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.TaskRecord;
import com.arialyy.aria.core.ThreadRecord;
import com.arialyy.aria.core.config.DownloadConfig;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.orm.DbEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * A run: onPre; the blocks are read from the ThreadRecords of the file path, or, when there are none,
 * planned from the server's answer (threadNum blocks "path.N.part" when it serves byte ranges and
 * useBlock is on, otherwise the file itself, with onNoSupportBreakPoint when ranges are not served)
 * and recorded; onTaskPre; onTaskStart (onTaskResume for resume/reTry); each block is fetched on its
 * own thread after the bytes already in its file, with onTaskRunning about once a second; then, for
 * blocks, onTaskMergeFile and the parts are joined into the file; then onTaskComplete, or
 * onTaskStop / onTaskCancel / onTaskFail. At most maxTaskNum tasks run; the others wait (onWait).
 */
public class DownloadTask {
    private static final Map<Long, DownloadTask> TASKS = new HashMap<>();
    private static final List<DownloadTask> RUNNING = new ArrayList<>();
    private static final Deque<DownloadTask> WAITING = new ArrayDeque<>();

    private final DownloadEntity entity;
    private volatile long speed;
    private volatile boolean stopAsked;
    private volatile boolean cancelAsked;
    private volatile IOException failure;
    private boolean resumed;
    private int threadNum;
    private boolean useBlock;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
        synchronized (TASKS) {
            TASKS.put(entity.getId(), this);
        }
    }

    /** The task of an entity id. */
    public static DownloadTask get(long id) {
        synchronized (TASKS) {
            return TASKS.get(id);
        }
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public long getCurrentProgress() {
        return entity.getCurrentProgress();
    }

    public long getFileSize() {
        return entity.getFileSize();
    }

    /** Bytes fetched in the last second. */
    public long getSpeed() {
        return speed;
    }

    public int getState() {
        return entity.getState();
    }

    /**
     * Runs the task with the config of this moment, or queues it while maxTaskNum tasks run. A task
     * already running or queued is left as it is.
     */
    public void start(boolean resume) {
        DownloadConfig config = AriaManager.getInstance().getDownloadConfig();
        synchronized (TASKS) {
            if (RUNNING.contains(this) || WAITING.contains(this)) {
                return;
            }
            resumed = resume;
            threadNum = config.getThreadNum();
            useBlock = config.isUseBlock();
            stopAsked = false;
            cancelAsked = false;
            failure = null;
            if (RUNNING.size() < config.getMaxTaskNum()) {
                launch();
                return;
            }
            WAITING.add(this);
        }
        entity.setState(IEntity.STATE_WAIT);
        deliver(DownloadTaskListener::onWait);
    }

    /** Stops a running or queued task; the bytes on disk stay for a resume. */
    public void stop() {
        end(false);
    }

    /** Stops the task as cancelled, running or not; its records stay until deleted. */
    public void cancel() {
        end(true);
    }

    private void end(boolean cancel) {
        boolean queued;
        synchronized (TASKS) {
            if (RUNNING.contains(this)) {
                cancelAsked = cancel;
                stopAsked = true;
                return;
            }
            queued = WAITING.remove(this);
        }
        if (queued || cancel) {
            entity.setState(cancel ? IEntity.STATE_CANCEL : IEntity.STATE_STOP);
            deliver(cancel ? DownloadTaskListener::onTaskCancel : DownloadTaskListener::onTaskStop);
        }
    }

    /** Called with TASKS held. */
    private void launch() {
        RUNNING.add(this);
        new Thread(this::run, "aria-" + entity.getId()).start();
    }

    private void run() {
        int state = IEntity.STATE_COMPLETE;
        Exception error = null;
        try {
            entity.setState(IEntity.STATE_PRE);
            deliver(DownloadTaskListener::onPre);
            List<ThreadRecord> blocks = DbEntity.findDatas(ThreadRecord.class, "taskKey=?", entity.getFilePath());
            if (blocks == null) {
                blocks = plan();
            }
            long end = blocks.get(blocks.size() - 1).endLocation;
            entity.setFileSize(end < 0 ? -1 : end + 1);
            entity.setState(IEntity.STATE_POST_PRE);
            deliver(DownloadTaskListener::onTaskPre);
            entity.setState(IEntity.STATE_RUNNING);
            deliver(resumed ? DownloadTaskListener::onTaskResume : DownloadTaskListener::onTaskStart);
            fetchBlocks(blocks);
            if (stopAsked) {
                state = cancelAsked ? IEntity.STATE_CANCEL : IEntity.STATE_STOP;
            } else if (failure != null) {
                throw failure;
            } else {
                if (blocks.size() > 1) {
                    deliver(DownloadTaskListener::onTaskMergeFile);
                    merge(blocks);
                }
                long length = new File(entity.getFilePath()).length();
                entity.setFileSize(length);
                entity.setCurrentProgress(length);
            }
        } catch (Exception e) {
            state = IEntity.STATE_FAIL;
            error = e;
        }
        speed = 0;
        entity.setState(state);
        synchronized (TASKS) {
            RUNNING.remove(this);
            DownloadTask next = WAITING.poll();
            if (next != null) {
                next.launch();
            }
        }
        final Exception e = error;
        switch (state) {
            case IEntity.STATE_COMPLETE:
                deliver(DownloadTaskListener::onTaskComplete);
                break;
            case IEntity.STATE_STOP:
                deliver(DownloadTaskListener::onTaskStop);
                break;
            case IEntity.STATE_CANCEL:
                deliver(DownloadTaskListener::onTaskCancel);
                break;
            default:
                deliver((listener, task) -> listener.onTaskFail(task, e));
        }
    }

    /**
     * Asks the server for the length and range support and records the blocks. With no record of
     * earlier bytes, any old block file is deleted so the fetch starts from zero.
     */
    private List<ThreadRecord> plan() throws IOException {
        String path = entity.getFilePath();
        HttpLoader.Probe probe = HttpLoader.probe(entity.getUrl());
        if (!probe.ranges) {
            deliver(DownloadTaskListener::onNoSupportBreakPoint);
        }
        int num = probe.ranges && useBlock && probe.length > 0 ? (int) Math.max(1, Math.min(threadNum, probe.length)) : 1;
        List<TaskRecord> records = DbEntity.findDatas(TaskRecord.class, "filePath=?", path);
        TaskRecord record = records == null ? new TaskRecord() : records.get(0);
        record.filePath = path;
        record.threadNum = num;
        record.save();
        List<ThreadRecord> blocks = new ArrayList<>();
        long size = probe.length / num;
        for (int i = 0; i < num; i++) {
            ThreadRecord block = new ThreadRecord();
            block.taskKey = path;
            block.threadId = i;
            block.startLocation = i * size;
            block.endLocation = probe.length < 0 ? -1 : i == num - 1 ? probe.length - 1 : (i + 1) * size - 1;
            block.save();
            blocks.add(block);
            blockFile(block, num).delete();
        }
        return blocks;
    }

    private void fetchBlocks(final List<ThreadRecord> blocks) throws InterruptedException {
        entity.setCurrentProgress(bytesOnDisk(blocks));
        List<Thread> threads = new ArrayList<>();
        for (final ThreadRecord block : blocks) {
            Thread thread = new Thread(() -> {
                try {
                    HttpLoader.fetch(entity.getUrl(), block.startLocation, block.endLocation,
                            blockFile(block, blocks.size()), blocks.size() > 1, () -> stopAsked || failure != null);
                } catch (IOException e) {
                    failure = e;
                }
            });
            thread.start();
            threads.add(thread);
        }
        HttpLoader.await(threads, () -> {
            long bytes = bytesOnDisk(blocks);
            speed = Math.max(0, bytes - entity.getCurrentProgress());
            entity.setCurrentProgress(bytes);
            deliver(DownloadTaskListener::onTaskRunning);
        });
        entity.setCurrentProgress(bytesOnDisk(blocks));
    }

    private void merge(List<ThreadRecord> blocks) throws IOException {
        try (OutputStream out = new FileOutputStream(entity.getFilePath())) {
            for (ThreadRecord block : blocks) {
                Files.copy(blockFile(block, blocks.size()).toPath(), out);
            }
        }
        for (ThreadRecord block : blocks) {
            blockFile(block, blocks.size()).delete();
        }
    }

    private long bytesOnDisk(List<ThreadRecord> blocks) {
        long bytes = 0;
        for (ThreadRecord block : blocks) {
            bytes += blockFile(block, blocks.size()).length();
        }
        return bytes;
    }

    /** "path.N.part" for a block of several, the file itself for a single one. */
    private File blockFile(ThreadRecord block, int num) {
        return num > 1 ? new File(entity.getFilePath() + "." + block.threadId + ".part") : new File(entity.getFilePath());
    }

    /** Delivers a callback to the registered DownloadTaskListeners on the main thread. */
    private void deliver(final BiConsumer<DownloadTaskListener, DownloadTask> call) {
        AriaManager.getInstance().notifyListeners(DownloadTaskListener.class, listener -> call.accept(listener, this));
    }
}
