// Stand-in for the Facebook SDK's AccessToken: the one stand-in Facebook account's token, kept
// for the install like Facebook's token cache.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    /** The stand-in account; the server stand-in accepts this user id and token. */
    public static final String STANDIN_USER_ID = "fb-standin-user";
    public static final String STANDIN_TOKEN = "fb-standin-token";
    public static final String STANDIN_NAME = "FB Stand-in";
    /** Facebook user tokens last 60 days. */
    public static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;
    private final long expiresAtMillis;

    public AccessToken(long expiresAtMillis) {
        this.expiresAtMillis = expiresAtMillis;
    }

    /** The token of the last login on this install, or null after a logout. */
    public static synchronized AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        if (current == null && prefs != null && prefs.contains("expires")) {
            current = new AccessToken(prefs.getLong("expires", 0));
        }
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            if (token == null) {
                prefs.edit().remove("expires").apply();
            } else {
                prefs.edit().putLong("expires", token.expiresAtMillis).apply();
            }
        }
    }

    private static SharedPreferences prefs() {
        Context context = FacebookSdk.getApplicationContext();
        return context == null ? null
                : context.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    /** Logins ask for gaming_profile, which gives gaming tokens. */
    public String getGraphDomain() {
        return "gaming";
    }

    public String getUserId() {
        return STANDIN_USER_ID;
    }

    public String getToken() {
        return STANDIN_TOKEN;
    }
}
