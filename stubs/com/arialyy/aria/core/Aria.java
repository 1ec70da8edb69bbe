// Stand-in for the Aria download library's entry point (a patched fork no registry serves): downloads through HttpURLConnection.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    /** Downloads made for (and callbacks delivered to) {@code obj} once it is registered. */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }

    public static AriaManager get(Context context) {
        return AriaManager.getInstance();
    }
}
