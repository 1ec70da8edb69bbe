/*
 * Requests the game can make of an SDK, from login and payment to sharing and web pages, each
 * taking one string argument. Only getConfig returns a value, a string; the other methods are
 * void, so their outcomes cannot come back through these calls.
 */
package com.fenrelia.usdk.vendor;

/**
 * SDK返回码由各个实例统一进行返回
 */
public interface ISDKDelegate {

    String getConfig(String message);

    void login(String message);

    void logout(String message);

    void switchAccount(String message);

    void exit(String message);

    void pay(String message);

    void openUserCenter(String message);

    void openUserCenterOrientation(String message);

    void share(String message);

    void ageTips(String message);

    void delAccount(String message);

    /**
     * 打开渠道社区界面
     * @param message
     */
    void openCommnunityOrientation(String message);

    /**
     * 使用内置的webview打开链接目标
     * @param url
     */
    void customWebView(String url);

    /**
     * 跳转到appstore review页面
     * @param message
     */
    void openAppStoreReview(String message);

    /**
     * 释放sdk内视频或者图片资源
     * @param message
     */
    void releaseSdkResource(String message);
}
