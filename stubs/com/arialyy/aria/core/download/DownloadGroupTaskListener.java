// Stand-in for Aria's DownloadGroupTaskListener: callbacks of group tasks to an object registered with Aria.download(obj).register().
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.ITaskListener;
import com.arialyy.aria.core.task.DownloadGroupTask;

public interface DownloadGroupTaskListener extends ITaskListener<DownloadGroupTask> {
}
