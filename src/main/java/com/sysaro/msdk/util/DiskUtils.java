package com.sysaro.msdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Disk space facts.
 */
public class DiskUtils {

    /**
     * Bytes free for this app on the internal data partition.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks times block size, e.g. 1000 blocks of 4096 bytes give 4096000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * A byte count as text with a unit, e.g. 1536 gives "1.50 KB".
     */
    public static String getUnit(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Stops at TB: larger values stay in TB, e.g. "2048.00 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }
}
