// Stand-in for Aria's GroupNormalTarget: controls an existing group task.
package com.arialyy.aria.core.download.target;

import com.arialyy.aria.core.task.DownloadGroupTask;

public class GroupNormalTarget {
    private final DownloadGroupTask task;

    public GroupNormalTarget(DownloadGroupTask task) {
        this.task = task;
    }

    /** Storage permission is not checked in any case. */
    public GroupNormalTarget ignoreCheckPermissions() {
        return this;
    }

    /** The lengths are asked from the server when the group starts, in any case. */
    public GroupNormalTarget unknownSize() {
        return this;
    }

    /**
     * Starts the group again unless it is running; finished files are kept and the others continue
     * from what is on disk. {@code newStart} makes no difference here.
     */
    public void resume(boolean newStart) {
        task.start(true);
    }

    /** Stops the group and deletes its record, so the same urls make a new group next time. */
    public void cancel() {
        task.cancel();
    }
}
