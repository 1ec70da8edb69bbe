// Stand-in for Tencent TPNS's XGPushManager: registration gives a per-install device token,
// accounts are kept on the install, and every operation reports success.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPush";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            // Made up on the device once per install; a TPNS token comes from its server.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        if (XGPushConfig.debug) {
            Log.d(TAG, "registered access id " + prefs.getLong("accessId", 0) + " at " + prefs.getString("serverSuffix", "")
                    + ", token " + token + ", vendor push " + XGPushConfig.otherPush);
        }
        callback.onSuccess(token, 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (XGPushConfig.debug) {
            Log.d(TAG, "unregistered");
        }
        callback.onSuccess(null, 0);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (AccountInfo account : accounts) {
            editor.putInt("account." + account.accountName, account.accountType);
        }
        editor.apply();
        callback.onSuccess(null, 0);
    }

    public static void delAccount(Context context, String account) {
        prefs(context).edit().remove("account." + account).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpns.standin", Context.MODE_PRIVATE);
    }

    public static class AccountInfo {
        public final int accountType;
        public final String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }
}
