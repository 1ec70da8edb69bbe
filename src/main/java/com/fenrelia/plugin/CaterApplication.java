/*
 * Installs MultiDex once the base context is attached. On creation it logs, calls
 * DexBridge.appClassOnCreateBefore, and then runs the inherited onCreate through a static helper
 * and a private bridge.
 */
package com.fenrelia.plugin;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.sysaro.msdk.FTApplication;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class CaterApplication extends FTApplication {

    public static void safedk_CaterApplication_onCreate_b428b1f41f85d94e7ed1ac1301ab1886(CaterApplication app) {
        app.super$onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super.attachBaseContext has set the base context and before onCreate, so
        // secondary dex classes are available to later startup code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/fenrelia/plugin/CaterApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_CaterApplication_onCreate_b428b1f41f85d94e7ed1ac1301ab1886(this);
    }

    /**
     * This bridge lets the static helper reach super.onCreate, which a static method cannot call
     * directly.
     */
    private void super$onCreate() {
        super.onCreate();
    }
}
