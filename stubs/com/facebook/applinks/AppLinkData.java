// Stand-in for the Facebook SDK's AppLinkData: this install came from no deferred app link.
package com.facebook.applinks;

import android.content.Context;

import com.facebook.FacebookSdk;

public class AppLinkData {

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        FacebookSdk.sdkInitialize(context);
        // Answers at once on the calling thread, unlike Facebook's, which answers later from a
        // background thread.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
