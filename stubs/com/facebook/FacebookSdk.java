// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context the SDK works with.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context applicationContext;
    private static boolean autoInitEnabled;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Returns null until sdkInitialize has run, where Facebook's SDK throws instead.
     */
    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static void setAutoInitEnabled(boolean flag) {
        autoInitEnabled = flag;
    }

    public static void fullyInitialize() {
        Log.d("FacebookSdk", "fully initialized, auto init " + autoInitEnabled);
    }
}
