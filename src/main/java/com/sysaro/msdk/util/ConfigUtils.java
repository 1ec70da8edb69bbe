package com.sysaro.msdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data.
 */
public class ConfigUtils {

    /**
     * The meta-data value of key as text, or null when the manifest does not define it.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return null;
            }
            Object value = appInfo.metaData.get(key);
            // toString makes numeric or boolean meta-data come back as text, e.g. an integer 100
            // as "100".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Treated the same as an absent key.
            return null;
        }
    }
}
