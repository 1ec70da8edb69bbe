// Stand-in for the LINE SDK's LineAccessToken: a LINE access token and how long it lasts.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;
    private final long expiresInMillis;

    public LineAccessToken(String tokenString, long expiresInMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
    }

    public String getTokenString() {
        return tokenString;
    }

    public long getExpiresInMillis() {
        return expiresInMillis;
    }
}
