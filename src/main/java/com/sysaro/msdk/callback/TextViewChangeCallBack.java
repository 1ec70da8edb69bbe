package com.sysaro.msdk.callback;

import android.view.View;

/**
 * Called by TextViewChange when the watched text changes; v is the TextView.
 */
public interface TextViewChangeCallBack {

    /**
     * Despite the name, this reports a text change, not a click.
     */
    void onClick(View v);
}
