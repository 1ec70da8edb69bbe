/*
 * Called with the clicked view after a debounced click is handled.
 */
package com.sysaro.msdk.preventClick;

public interface NoDoubleCallback {
    void onCallback(Object view);
}
