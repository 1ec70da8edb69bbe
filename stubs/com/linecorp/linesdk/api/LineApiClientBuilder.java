// Stand-in for the LINE SDK's LineApiClientBuilder: a client over the token a stand-in login kept.
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginApi;

public class LineApiClientBuilder {
    private final Context context;
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    public LineApiClient build() {
        final SharedPreferences store = LineLoginApi.tokenStore(context, channelId);
        return new LineApiClient() {
            /** Fails, as LINE's does, when no login kept a token. */
            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                String token = store.getString("accessToken", null);
                if (token == null) {
                    return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR);
                }
                return LineApiResponse.createAsSuccess(new LineAccessToken(token, LineLoginApi.EXPIRES_IN_MILLIS));
            }

            @Override
            public LineApiResponse<?> logout() {
                store.edit().remove("accessToken").apply();
                return LineApiResponse.createAsSuccess(null);
            }
        };
    }
}
