// Stand-in for Google Play services' CommonStatusCodes: names of the status codes.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 0:
                return "SUCCESS";
            case 7:
                return "NETWORK_ERROR";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
