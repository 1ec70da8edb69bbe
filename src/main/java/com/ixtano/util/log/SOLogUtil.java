package com.ixtano.util.log;

import android.util.Log;

/**
 * Logcat lines that are written only when enabled (the callers pass FTUtil.isDebug()).
 */
public class SOLogUtil {

    /**
     * Only the Logcat write is skipped when disabled; the caller still builds msg.
     */
    public static void i(String tag, String msg, boolean enabled) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean enabled) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
