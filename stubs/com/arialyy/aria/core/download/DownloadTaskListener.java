// Stand-in for Aria's DownloadTaskListener: callbacks of single-file tasks to an object registered with Aria.download(obj).register().
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.ITaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public interface DownloadTaskListener extends ITaskListener<DownloadTask> {
}
