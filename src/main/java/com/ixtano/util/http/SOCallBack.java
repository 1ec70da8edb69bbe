package com.ixtano.util.http;

/**
 * Callbacks of SOHttpConnection requests.
 */
public interface SOCallBack {

    interface SOCommonCallBack<T> {
        /**
         * The reply (decrypted when the request was encrypted), on the UI thread.
         */
        void onSuccess(T result);

        /**
         * The server answered with an HTTP status other than 200.
         */
        void onCodeError(CodeErrorException cex);

        /**
         * The request failed with an exception (timeout, no connection, bad reply...).
         */
        void onHttpError(Throwable ex, boolean isOnCallback);

        /**
         * Last call of a request, after success or the final failure.
         */
        void onFinished();
    }

    /**
     * A checked exception, passed to onCodeError to describe a non-200 reply.
     */
    class CodeErrorException extends Exception {
        public CodeErrorException(String message) {
            super(message);
        }
    }
}
