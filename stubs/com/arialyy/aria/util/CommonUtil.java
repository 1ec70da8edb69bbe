// Stand-in for Aria's CommonUtil (as patched: formatFileSize takes a long): byte counts as text.
package com.arialyy.aria.util;

import java.util.Locale;

public class CommonUtil {

    /** For example 512 gives "512B", 1536 gives "1.50KB", 3 * 1024 * 1024 gives "3.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }
}
