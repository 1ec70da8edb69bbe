// Stand-in for the LINE SDK's LineApiResponse: a LINE call's outcome and, on success, its data.
package com.linecorp.linesdk;

import java.util.NoSuchElementException;

public class LineApiResponse<R> {
    private final LineApiResponseCode responseCode;
    private final R responseData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, responseData);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode responseCode) {
        return new LineApiResponse<>(responseCode, null);
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    /** Throws NoSuchElementException when the call failed, as LINE's does. */
    public R getResponseData() {
        if (!isSuccess()) {
            throw new NoSuchElementException("response data is not available: " + responseCode);
        }
        return responseData;
    }
}
