package com.fenrelia.usdk.vendor;

/**
 * Base of a platform's proxy: the Activity side from SdkBase and the game's calls from
 * ISDKDelegate. Each call here is the default for a platform without that feature and does
 * nothing; in particular none shows UI or finishes the activity, so a proxy may call super first
 * and then do its own work. getConfig comes from SdkBase.
 */
public class PlatformProxyBase extends SdkBase implements ISDKDelegate {

    /**
     * Default for every call below: the body is empty, so a platform without the feature ignores
     * the call and returns at once, with no callback to the game.
     */
    @Override
    public void login(String message) {
    }

    @Override
    public void logout(String message) {
    }

    @Override
    public void switchAccount(String message) {
    }

    /**
     * This default does not finish the activity. A proxy whose platform closes the game on exit
     * has to do that itself.
     */
    @Override
    public void exit(String message) {
    }

    @Override
    public void pay(String message) {
    }

    @Override
    public void openUserCenter(String message) {
    }

    @Override
    public void openUserCenterOrientation(String message) {
    }

    @Override
    public void share(String message) {
    }

    @Override
    public void ageTips(String message) {
    }

    @Override
    public void delAccount(String message) {
    }

    @Override
    public void openCommnunityOrientation(String message) {
    }

    /**
     * Takes a URL rather than a message. It is ignored here all the same.
     */
    @Override
    public void customWebView(String url) {
    }

    @Override
    public void openAppStoreReview(String message) {
    }

    @Override
    public void releaseSdkResource(String message) {
    }
}
