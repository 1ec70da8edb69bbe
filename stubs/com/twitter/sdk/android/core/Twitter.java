// Stand-in for Twitter Kit's Twitter: nothing to set up, as the composer only starts an intent.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {

    public static void initialize(Context context) {
        Log.d("Twitter", "initialized for " + context.getPackageName());
    }
}
