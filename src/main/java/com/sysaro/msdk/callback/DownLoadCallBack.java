package com.sysaro.msdk.callback;

import com.sysaro.msdk.entity.DownLoadError;

/**
 * Progress and result of a resource download batch.
 */
public interface DownLoadCallBack {

    /**
     * Bytes so far, total bytes, and bytes per second.
     */
    void onProgress(long current, long total, long speed);

    /**
     * The same progress as readable sizes, e.g. "1.5MB", "20MB", "300KB/s".
     */
    void onConvertProgress(String current, String total, String speed);

    /**
     * Download progress in percent (0-100).
     */
    void onPercent(int percent);

    /**
     * Progress of checking the downloaded files, in percent.
     */
    void onCheckPercent(float percent);

    /**
     * All files are downloaded and are being merged.
     */
    void onLastMargeFile();

    /**
     * All files are merged and are being checked.
     */
    void onLastMd5Check();

    /**
     * Called after onLastMd5Check, once the merged files have been checked.
     */
    void onComplete();

    /**
     * error tells why the batch stopped.
     */
    void onFail(DownLoadError error);
}
