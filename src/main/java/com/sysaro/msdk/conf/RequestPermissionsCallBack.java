package com.sysaro.msdk.conf;

/**
 * Receives the game activity's permission results; register it with
 * SYSARO.addRequestPermissionsCallBack.
 */
public interface RequestPermissionsCallBack {

    /**
     * Receives the same three arguments the game activity's onRequestPermissionsResult received.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
