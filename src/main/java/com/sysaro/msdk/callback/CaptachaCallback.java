package com.sysaro.msdk.callback;

/**
 * Results of the behaviour captcha (YiDunSDK).
 */
public interface CaptachaCallback {

    /**
     * Passed; validate is the token to send along with the request.
     */
    void onValidateSuccess(String result, String validate, String msg);

    /**
     * Not passed; the arguments are the same as for onValidateSuccess.
     */
    void onValidateFailure(String result, String validate, String msg);

    void onReady();

    /**
     * The captcha could not load or run. The code and msg come from YiDunSDK.
     */
    void onError(int code, String msg);

    /**
     * The captcha was closed; closeType is the ordinal of the captcha's close type.
     */
    void onClose(int closeType);
}
