package com.sysaro.msdk;

import android.app.Activity;
import android.content.Intent;

import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.entity.RoleEntity;

/**
 * What the SDK offers the game: start-up, accounts, roles, lifecycle, anti-cheat, sharing and
 * analytics. BFTSDK implements it and SYSARO is the instance the game uses.
 */
public interface IFTSDK {

    /**
     * Must come first: keeps the game activity and the callback that receives every result.
     */
    void init(Activity activity, SYSAROCallback callback);

    /**
     * Results arrive through the SYSAROCallback given to init.
     */
    void login(Activity activity);

    void switchlogin(Activity activity);

    /**
     * Asks the player to bind the account; bindType is a LoginActivity.WHERE_BIND value.
     */
    void bindAccount(Activity activity, int bindType, String openId);

    String AnoSDKGetReportData2();

    String AnoSDKGetReportData();

    void AnoSDKIoctl(int cmd, String data);

    void setLogin(boolean isLogin);

    /**
     * Role events the game reports. Their fields are the strings the game supplied.
     */
    void createRole(Activity activity, RoleEntity roleEntity);

    void loginRole(Activity activity, RoleEntity roleEntity);

    void upgradeRole(Activity activity, RoleEntity roleEntity);

    /**
     * The game activity's lifecycle, reported from its matching callbacks.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onCreate(Activity activity, Intent intent);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void setGameRole(RoleEntity roleEntity);

    /**
     * Whether this SDK sells through Google Play.
     */
    boolean isGoogle();

    /**
     * Asks the player to review the app in the store.
     */
    void appstoreReview();

    /**
     * Logs an analytics event; value is a JSON object of string parameters.
     */
    void firebaseEvent(String eventName, String value);

    /**
     * The callback kept by init.
     */
    SYSAROCallback getCallback();

    /**
     * The activity kept by init. URLConf and SOStringUtil read meta-data and resources through it,
     * so init must run before they are used.
     */
    Activity getRootActivity();

    /**
     * Shares what the JSON describes (a ShareListEntity).
     */
    void share(String json);

    /**
     * Reports the first start of the app on this device to the server.
     */
    void activate(Activity activity);

    /**
     * Starts the third-party services once the online config is loaded.
     */
    void thirdInit();

    void gameBindSuccess();

    int getSysaRoVersion();
}
