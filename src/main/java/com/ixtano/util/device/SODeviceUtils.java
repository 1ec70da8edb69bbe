/*
 * Builds a fresh SODeviceEntity from an activity by writing its package-private fields directly.
 * It fills in the build facts, ANDROID_ID, the full display size, the carrier name, the app's
 * package and version, and a network label from getNetworkName. Fields not set here keep the
 * entity's defaults, such as the empty strings for the permission-bound ids. Where the platform
 * may return null, the value is turned into "" so the getters hand back text.
 */
package com.ixtano.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class SODeviceUtils {

    /**
     * Reads the device facts afresh. Needs no runtime permission.
     */
    public static SODeviceEntity acquireDeviceInfo(Activity activity) {
        SODeviceEntity entity = new SODeviceEntity();
        entity.manufacturer = Build.MANUFACTURER;
        entity.model = Build.MODEL;
        entity.osVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        entity.osVersionName = Build.VERSION.RELEASE;
        entity.userAgent = System.getProperty("http.agent", "");
        // Label from the active connection; see getNetworkName.
        entity.network = getNetworkName(activity);

        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Stored as "" rather than null, so getOpenUDID falls back to a random UUID when no id is
        // available.
        entity.androidID = androidId == null ? "" : androidId;

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so this is the whole display (e.g. 1080x2340).
        // getMetrics, as used in SODensityUtil, would give only the app's usable area.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        entity.screen = metrics.widthPixels + "x" + metrics.heightPixels;

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getNetworkOperatorName();
        entity.merchant = operator == null ? "" : operator;

        entity.packageName = activity.getPackageName();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(entity.packageName, 0);
            // On failure the version fields keep 0 and "".
            entity.versionCode = info.versionCode;
            entity.versionName = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always found.
        }
        return entity;
    }

    /**
     * "wifi", "2g"…"5g" for the active network, "其它" (other) for anything else or no network.
     */
    private static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the result is the "other" label.
        if (info == null || !info.isConnected()) {
            return "\u5176\u5b83";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type that is neither Wi-Fi nor mobile also gets "other".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "\u5176\u5b83";
        }
        // Mobile subtypes are grouped by generation. For example, NETWORK_TYPE_LTE gives "4g", and
        // IWLAN is counted with it. Unknown or future subtypes fall to the default "other".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "\u5176\u5b83";
        }
    }
}
