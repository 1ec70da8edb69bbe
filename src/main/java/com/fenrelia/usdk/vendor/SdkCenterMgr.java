/*
 * Loads the platform's proxy class by reflection when the game activity is created and keeps that
 * one instance in a static field. Every later lifecycle, result, permission and configuration
 * callback is forwarded to it. Each forwarder first checks for null, so before onActivityCreate or
 * when the first load fails, the calls do nothing and getResources returns the resources it was
 * given. onActivityCreate must therefore run before the others, and a later successful call
 * replaces the kept proxy.
 */
package com.fenrelia.usdk.vendor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

/**
 * Creates the platform's SDK proxy for the game activity, keeps it, forwards the activity's
 * lifecycle to it and hands it to the game ({@link #getSdk()}).
 */
public class SdkCenterMgr {
    private static final String TAG = "SdkCenterMgr";
    private static final String PROXY_CLASS = "com.fenrelia.plugin.PlatformProxy";
    /**
     * Shared by all forwarders and by getSdk; null until a load succeeds.
     */
    private static SdkBase sdk;

    public static SdkBase getSdk() {
        return sdk;
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        try {
            // The class needs a public no-argument constructor and must extend SdkBase; a missing
            // class or a failed cast is caught below.
            sdk = (SdkBase) Class.forName(PROXY_CLASS).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "no platform proxy: " + e);
            // Returning skips onCreate and leaves the field unchanged.
            return;
        }
        sdk.onCreate(activity, savedInstanceState);
    }

    public static Resources getResources(Resources resources, Activity activity) {
        // Without a proxy the activity keeps its own resources.
        return sdk == null ? resources : sdk.getResources(resources, activity);
    }

    public static void onStart() {
        if (sdk != null) sdk.onStart();
    }

    public static void onRestart() {
        if (sdk != null) sdk.onRestart();
    }

    public static void onResume() {
        if (sdk != null) sdk.onResume();
    }

    public static void onPause() {
        if (sdk != null) sdk.onPause();
    }

    public static void onStop() {
        if (sdk != null) sdk.onStop();
    }

    public static void onDestroy() {
        if (sdk != null) sdk.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk != null) sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sdk != null) sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onNewIntent(Intent intent) {
        if (sdk != null) sdk.onNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (sdk != null) sdk.onConfigurationChanged(newConfig);
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (sdk != null) sdk.onSaveInstanceState(outState);
    }

    public static void finish() {
        if (sdk != null) sdk.finish();
    }
}
