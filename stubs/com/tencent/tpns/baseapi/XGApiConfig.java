// Stand-in for Tencent TPNS's XGApiConfig: keeps the app's push access id, key and server.
package com.tencent.tpns.baseapi;

import android.content.Context;
import android.content.SharedPreferences;

public class XGApiConfig {

    public static void setServerSuffix(Context context, String suffix) {
        edit(context).putString("serverSuffix", suffix).apply();
    }

    public static void setAccessId(Context context, long accessId) {
        edit(context).putLong("accessId", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        edit(context).putString("accessKey", accessKey).apply();
    }

    private static SharedPreferences.Editor edit(Context context) {
        return context.getSharedPreferences("tpns.standin", Context.MODE_PRIVATE).edit();
    }
}
