package com.sysaro.msdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives android.net.conn.CONNECTIVITY_CHANGE and tells its callback the network type now in
 * use: 1 no network, 2 Wi-Fi, 3 another connected network (mobile data and the like).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * The numbers the callback receives; code that handles onNetworkChange compares against them,
     * so they must stay as they are.
     */
    private static final int NETWORK_NONE = 1;
    private static final int NETWORK_WIFI = 2;
    private static final int NETWORK_OTHER = 3;

    /**
     * Told the network type after each connectivity change.
     */
    public interface NetworkChangeCallback {
        void onNetworkChange(int networkType);
    }

    private NetworkChangeCallback mCallback;

    public void setNetworkChangeCallback(NetworkChangeCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a callback the result has no use, so the system service is not queried.
        if (mCallback == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int type;
        // No active network and one that is not yet connected both count as no network.
        if (info == null || !info.isConnected()) {
            type = NETWORK_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NETWORK_WIFI;
        } else {
            type = NETWORK_OTHER;
        }
        mCallback.onNetworkChange(type);
    }
}
