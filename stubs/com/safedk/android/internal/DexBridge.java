// Stand-in for SafeDK's instrumentation bridge: nothing to prepare before the application starts.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
