// Stand-in for Google Sign-In's GoogleSignInAccount: the one stand-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    /** The stand-in account; the server stand-in accepts this id token. */
    public static final String STANDIN_ID = "google-standin-user";
    public static final String STANDIN_ID_TOKEN = "google-standin-id-token";
    public static final String STANDIN_DISPLAY_NAME = "Google Stand-in";
    /** An ID token lasts an hour, as Google's do. */
    private static final long TOKEN_LIFETIME_SECS = 3600;

    private final long expirationTimeSecs;

    GoogleSignInAccount(long signedInAtMillis) {
        expirationTimeSecs = signedInAtMillis / 1000 + TOKEN_LIFETIME_SECS;
    }

    /** True from five minutes before the ID token runs out, as in Google's SDK. */
    public boolean isExpired() {
        return System.currentTimeMillis() / 1000 >= expirationTimeSecs - 300;
    }

    public String getIdToken() {
        return STANDIN_ID_TOKEN;
    }

    public String getId() {
        return STANDIN_ID;
    }

    public String getDisplayName() {
        return STANDIN_DISPLAY_NAME;
    }
}
