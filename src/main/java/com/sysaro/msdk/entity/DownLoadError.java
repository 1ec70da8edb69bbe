/*
 * Lists download error kinds, each with a fixed integer code read back through getValue.
 */
package com.sysaro.msdk.entity;

/**
 * Download error details
 */
public enum DownLoadError {
    UNKNOWN(0),
    FINAL_ERROR(4),
    FILE_MERGE_ERROR(6),
    FILE_CHECK_ERROR(8),
    INSUFFICIENT_DISK_SPACE_ERROR(9),
    NETWORK_ERROR(10),
    BLOCK_ERROR(11);

    /**
     * The codes have gaps: nothing uses 1–3, 5 or 7.
     */
    int value = 0;

    /**
     *
     * @param _value 0:UNKNOWN,4:FINAL_ERROR,
     *               6:FILE_MERGE_ERROR,8:FILE_CHECK_ERROR,
     *               9:INSUFFICIENT_DISK_SPACE_ERROR,
     *               10:NETWORK_ERROR,11:BLOCK_ERROR
     */
    DownLoadError(int _value) {
        this.value = _value;
    }

    public int getValue() {
        return this.value;
    }
}
