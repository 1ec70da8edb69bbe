package com.sysaro.msdk.callback;

/**
 * Results the SDK reports to the game (set once through SYSARO.init). The String arguments are
 * JSON texts built by the SDK, e.g. {"type":"logout","state":"success"}.
 */
public interface SYSAROCallback {

    /**
     * data is JSON text built by the SDK, as the class describes.
     */
    void loginSuccess(String data);

    void loginFailure();

    void loginCancel();

    void logoutFail(String info);

    /**
     * The productId here is the one passed to SYSARO.pay, so the game can match each result to its
     * purchase.
     */
    void paySuccess(String productId);

    void payFailure(String productId);

    void payCancel(String productId);

    void payConfirm();

    void gameEnter(String data);

    void kickOutGame(String info);

    /**
     * Product prices from the store query; may be called off the main thread.
     */
    void querySucess(String data);

    void guestLogin();

    void bindAccountSuccess(String data);

    void shareSuccess(String data);

    void shareCancel(String data);

    void shareOnError(String data);

    void logoutSuccess(String info);

    void closeCommunity();

    void userAgreementPass();

    void userAgreementRefused();

    /**
     * The agreement screen is about to cover the game.
     */
    void openAgreement();

    void refreshAccount(String account);

    void refreshOpenId(String openId);
}
