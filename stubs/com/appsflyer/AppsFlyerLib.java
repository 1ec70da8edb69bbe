// Stand-in for AppsFlyer's AppsFlyerLib: logs sessions and events to the Android log, keeps a
// per-install id, and reports every install as organic.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean waitForCustomerUserId;
    private String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** When set, start() holds the session until a customer user id is given. */
    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        if (waitForCustomerUserId && customerUserId == null) {
            Log.i(TAG, "start: waiting for the customer user id");
            return;
        }
        logSession(context);
    }

    /** Made on first use and kept for the install, in AppsFlyer's "<millis>-<number>" form. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        logSession(context);
    }

    /**
     * Only logged here; the real library sends the event.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues + " uid=" + getAppsFlyerUID(context)
                + " customer=" + customerUserId);
    }

    /**
     * Only writes to the Android log and calls the listener at once with af_status Organic; the
     * real AppsFlyerLib sends the session to AppsFlyer's servers and delivers conversion data from
     * their reply.
     */
    private void logSession(Context context) {
        Log.i(TAG, "session devKey=" + devKey + " uid=" + getAppsFlyerUID(context) + " customer=" + customerUserId);
        if (conversionListener != null) {
            Map<String, Object> conversion = new HashMap<>();
            conversion.put("af_status", "Organic");
            conversionListener.onConversionDataSuccess(conversion);
        }
    }
}
