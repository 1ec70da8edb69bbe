// Stand-in for the LINE SDK's LineLoginApi: a login signs in the one stand-in LINE account and
// keeps its token for the install, where LineApiClient finds it.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    /** The stand-in account; the server stand-in accepts this token for this user id. */
    public static final String STANDIN_USER_ID = "line-standin-user";
    public static final String STANDIN_TOKEN = "line-standin-token";
    public static final String STANDIN_DISPLAY_NAME = "LINE Stand-in";
    /** LINE access tokens last 30 days. */
    public static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    private static Context appContext;
    private static String channelId;

    private LineLoginApi() {
    }

    /**
     * No screen answers it here: whatever result comes back to onActivityResult, even none,
     * getLoginResultFromIntent signs in the stand-in account.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        appContext = context.getApplicationContext();
        LineLoginApi.channelId = channelId;
        return new Intent(ACTION_LOGIN)
                .putExtra("channelId", channelId)
                .putExtra("scopes", params.scopes.toString())
                .putExtra("nonce", params.nonce);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // appContext and channelId come from the last getLoginIntent call; LINE's method reads
        // only the intent.
        tokenStore(appContext, channelId).edit().putString("accessToken", STANDIN_TOKEN).apply();
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(STANDIN_TOKEN, EXPIRES_IN_MILLIS)),
                new LineProfile(STANDIN_DISPLAY_NAME));
    }

    /** Where the token of a channel is kept on this install. */
    public static SharedPreferences tokenStore(Context context, String channelId) {
        return context.getSharedPreferences("com.linecorp.linesdk.accesstoken." + channelId, Context.MODE_PRIVATE);
    }
}
