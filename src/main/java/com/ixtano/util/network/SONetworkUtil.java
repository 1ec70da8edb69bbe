package com.ixtano.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SONetworkUtil {

    /**
     * Whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the default network counts. Being connected does not prove that the internet is
        // reachable, for example behind a captive portal.
        return info != null && info.isConnected();
    }

    /**
     * Same as isNetworkAvailable, but takes a null context (false).
     */
    public static boolean isNetworkAvailableX(Context context) {
        return context != null && isNetworkAvailable(context);
    }
}
