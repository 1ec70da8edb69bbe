/*
 * Provides the shared core of the SDK behind IFTSDK. init stores the activity and callback and
 * applies the saved language. It then inflates the MainMiddleRelative overlay, loads local and
 * online config and stored users, and reports device activation; login, switch and bind requests
 * are then forwarded to that overlay. Results go back to the game as small JSON strings through
 * the SYSAROCallback kept from init. Game state lives in the isGame flag and in the resume flag of
 * the "APP_QUERY" CountTimer: entering the game clears the flag, and logout or kick-out set it, so
 * a repeat report is dropped until the game is entered again. onDestroy clears the activity and
 * callback, so most calls must fall between init and onDestroy.
 */
package com.sysaro.msdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.callback.DownLoadCallBack;
import com.sysaro.msdk.callback.SYSAROCallback;
import com.sysaro.msdk.conf.RequestPermissionsCallBack;
import com.sysaro.msdk.conf.SYSAROInfo;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.custom.view.FTDialog;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.DownloadInfo;
import com.sysaro.msdk.entity.RoleEntity;
import com.sysaro.msdk.entity.ShareListEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.thirdSdk.ace.AceManager;
import com.sysaro.msdk.thirdSdk.af.AppFlyerSDK;
import com.sysaro.msdk.thirdSdk.apple.AppleLoginManager;
import com.sysaro.msdk.thirdSdk.download.DLHelper;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GoogleLoginManager;
import com.sysaro.msdk.thirdSdk.line.LineManager;
import com.sysaro.msdk.thirdSdk.twitter.TwitterManger;
import com.sysaro.msdk.thirdSdk.unzip.DecompressFile;
import com.sysaro.msdk.thirdSdk.unzip.IProgress;
import com.sysaro.msdk.thirdSdk.yidun.YiDunSDK;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.FTBaseActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.ui.relative.main.MainMiddleRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.LocalMgrUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.time.CountTimer;
import com.ixtano.util.time.CountTimerManager;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BFTSDK implements IFTSDK {

    /**
     * Context for toasts, saved language, activation checks and startActivity. It is set by init
     * and cleared by onDestroy.
     */
    private Activity mActivity;
    /**
     * Public and not assigned anywhere in this class, so getDownloadClick returns whatever outside
     * code stored here, or null.
     */
    public View.OnClickListener mDownloadClick;
    private SYSAROCallback mCallback;
    /**
     * Set only by loadMiddleRelative. Until init has run it is null, which is why login,
     * switchlogin, bindAccount and connectCustomer check it before forwarding.
     */
    private MainMiddleRelative mMiddleRetative;
    private String mObserverName;
    /**
     * Set true by gameEnterCallBack and false by logoutGame and switchGame. isCanGame below
     * changes only through its setter.
     */
    private boolean isGame;
    private boolean isCanGame;

    @Override
    public void init(Activity activity, SYSAROCallback iCallback) {
        // The callback and activity must be stored before the steps below, because setLang,
        // activate and the FTUtil calls read mActivity.
        mCallback = iCallback;
        mActivity = activity;
        FTUtil.setSystemLocale();
        // The language read back from LocalMgrUtils is saved again through setLang, after
        // FTUtil.setSystemLocale has run.
        setLang(LocalMgrUtils.getLanguange(mActivity));
        //Ensure initing first
        CountTimerManager.getInstance();
        // Only the instances are obtained here. YiDunSDK.initWatchMan and the AppFlyer and Ace
        // setup run later, in thirdInit, which init does not call.
        YiDunSDK.getInstance();
        //Initing the middle view
        loadMiddleRelative(activity);
        //Load local config
        FTUtil.loadConfig(mActivity);
        //Reporting activation
        activate(activity);
        //Load user data
        FTUtil.loadUserList(mActivity);
        //Online config
        FTUtil.obtainConfig(mActivity);
        //DotEvent
        DotEventSend.launchGame("");

    }

    @Override
    public void login(Activity activity) {
        // If init has not run the overlay is null and the call does nothing. The activity argument
        // is not used.
        if (mMiddleRetative != null) {
            mMiddleRetative.login();
        }
    }

    @Override
    public void switchlogin(Activity activity) {
        if (mMiddleRetative != null) {
            mMiddleRetative.switchLogin();
        }
    }

    @Override
    public void bindAccount(Activity activity, int bindType, String openId) {
        // bindType and openId are passed to the overlay unchanged.
        if (mMiddleRetative != null) {
            mMiddleRetative.bindAccount(bindType, openId);
        }
    }

    /**
     * Role details are only handed to YiDunSDK. Nothing is stored in this class, unlike
     * setGameRole.
     */
    public void netSDK(String roleId, String roleName, String roleAccount, String roleServer, int serverId, String gameJson) {
        YiDunSDK.getInstance().setRoleInfo(roleId, roleName, roleAccount, roleServer, serverId, gameJson);

    }

    /**
     * This and the next three methods pass straight through to the AceManager Companion instance.
     * No state is kept here.
     */
    @Override
    public String AnoSDKGetReportData2() {
        return AceManager.Companion.getInstance().AnoSDKGetReportData2();
    }

    @Override
    public String AnoSDKGetReportData() {
        return AceManager.Companion.getInstance().AnoSDKGetReportData();
    }

    @Override
    public void AnoSDKIoctl(int cmd, String data) {
        AceManager.Companion.getInstance().AnoSDKIoctl(cmd, data);
    }

    @Override
    public void setLogin(boolean isLogin) {
        AceManager.Companion.getInstance().setLogin(isLogin);
    }

    /**
     * Starts from a Configuration reset by setToDefaults, so only the locale carries the saved
     * language. The same Resources object that was passed in is updated in place and returned.
     */
    public Resources getResources(Activity activity, Resources resources) {

        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        // API 17 and above use setLocale. Older versions write the public locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLocale(LocalMgrUtils.getSetLanguageLocale(activity.getApplicationContext()));
        else
            configuration.locale = LocalMgrUtils.getSetLanguageLocale(activity.getApplicationContext());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    /**
     * Created lazily and null until the first add or remove call.
     */
    private List<RequestPermissionsCallBack> requestArray;

    /**
     * Each registered callback receives the result in the order it was added. The loop walks the
     * live ArrayList, so a callback that adds or removes entries during dispatch makes the
     * iterator throw ConcurrentModificationException.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestArray == null) {
            return;
        }
        for (RequestPermissionsCallBack call : requestArray) {
            call.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void addRequestPermissionsCallBack(RequestPermissionsCallBack callBack) {
        if (requestArray == null) {
            requestArray = new ArrayList<>();
        }
        // contains uses equals, so registering the same callback twice still notifies it only
        // once.
        if (requestArray.contains(callBack)) {
            return;
        }
        requestArray.add(callBack);
    }

    public void removeRequestPermissionsCallBack(RequestPermissionsCallBack callBack) {
        if (requestArray == null) {
            requestArray = new ArrayList<>();
        }
        // Removing a callback that was never added does nothing.
        if (requestArray.contains(callBack)) {
            requestArray.remove(callBack);
        }
    }


    @Override
    public void createRole(Activity activity, RoleEntity roleEntity) {
        setGameRole(roleEntity);
    }

    @Override
    public void loginRole(Activity activity, RoleEntity roleEntity) {
        setGameRole(roleEntity);
        // All three role methods store the role through setGameRole. Only loginRole also informs
        // AceManager, and it does so after the role is stored.
        AceManager.Companion.getInstance().onLogin(roleEntity);
    }

    @Override
    public void upgradeRole(Activity activity, RoleEntity roleEntity) {
        setGameRole(roleEntity);
    }

    public void queryProducts(String productIds) {
    }

    public void queryPurchases() {
    }

    @Override
    public void onResume(Activity activity) {
        // onResume and onPause are forwarded only to AceManager.
        AceManager.Companion.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        AceManager.Companion.getInstance().onPause();
    }

    /**
     * 是否支持FB登陆
     */
    public boolean isSupportFB() {
        // Returns false until FTUtil has a config entity; isSupportGoogle below does the same.
        if (FTUtil.getAppConfigEntity() == null) {
            return false;
        }
        return FTUtil.getAppConfigEntity().isSupportFB();
    }

    /**
     * 是否支持Google登陆
     */
    public boolean isSupportGoogle() {
        if (FTUtil.getAppConfigEntity() == null) {
            return false;
        }
        return FTUtil.getAppConfigEntity().isSupportGoogle();
    }

    /**
     * 分享fb
     */
    public void ShareFB(String jsonParams) {
        if (!isSupportFB()) {
            return;
        }

    }


    /**
     * 退出
     */
    private FTDialog.Bulider exit(Activity activity, final DialogInterface.OnClickListener ensureAction) {
        // The message and button texts are looked up by string resource name, and the dialog can
        // be cancelled.
        FTDialog.Bulider confirmBulider = new FTDialog.Bulider(activity);
        confirmBulider.setMessage(SOCommonUtil.S(activity, "ft_is_exit"))
                .setConfirm(SOCommonUtil.S(activity, "ft_yes"))
                .setCancel(SOCommonUtil.S(activity, "ft_no")).setCanceable(true);
        // With a null ensureAction, the confirm button ends the process through System.exit(0). A
        // caller's listener replaces that behaviour entirely and is responsible for any dismiss.
        confirmBulider.setPositiveButton(ensureAction == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                System.exit(0);
            }
        } : ensureAction);
        // The cancel button only dismisses the dialog.
        confirmBulider.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        return confirmBulider;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the FB and Google managers only while the config allows them. With both
        // allowed, both managers see every request code.
        if (isSupportFB()) {
            FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (isSupportGoogle()) {
            GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void exitShow(Activity activity, final DialogInterface.OnClickListener ensureAction) {
        // A new dialog is built and shown on each call, and no reference to it is kept.
        exit(activity, ensureAction).create().show();
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // After this, getRootActivity and getCallback return null until init runs again.
        mActivity = null;
        mCallback = null;
        ObserverManager.getInstance().OnDestory();
        CountTimerManager.getInstance().onDestory();
        YiDunSDK.getInstance().onDestory();
        // The static field is checked first, so onDestroy is forwarded only when an FB manager
        // instance already exists.
        if (FBManager.mFBManager != null) {
            FBManager.getInstance().onDestroy();
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    public void enterGame() {
        UserEntity userEntity = FTUtil.getUserEntity();
        // With no current user, a toast is shown on SYSARO's root activity and LoginActivity is
        // opened on "MUTIL_LOGIN_VIEW". No gameEnter callback is made.
        if (userEntity == null) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_account_already_delete"));
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
            return;
        }
        // A user marked deleted goes to FTUtil.loginFailure instead. For example, after logoutGame
        // sets isDelete to 2 on a non-passport account, enterGame cannot enter until that account
        // is replaced.
        if (userEntity.getIsDelete() > 0) {
            FTUtil.loginFailure(userEntity);
            return;
        }


        gameEnterCallBack();
    }

    public void logoutGame() {
        // The timer's resume flag guards against double reporting. If the flag is false, it is set
        // true and the logout is reported. A second call then returns silently until
        // gameEnterCallBack clears the flag. Without an "APP_QUERY" timer, every call reports.
        CountTimer countTimer = CountTimerManager.getInstance().getCountTimerByName("APP_QUERY");
        if (countTimer != null) {
            if (countTimer.isResume()) {
                return;
            }
            countTimer.setResume(true);
        }
        setGame(false);
        UserEntity userEntity = FTUtil.getUserEntity();
        if (userEntity != null) {
            // Passport accounts stay usable. Every other account gets isDelete 2, and the updated
            // list is saved.
            if (!FTUtil.isPassPortAccountLogin(userEntity)) {
                //Mark the account as deleted when it is not a passport login
                userEntity.setIsDelete(2);
                FTUtil.saveUserEntityList(mActivity, userEntity);
            }
        }
        // The callback receives {"type":"logout","state":"success"}.
        JsonObject jsonObject = Json.object();
        jsonObject.add("type", "logout").add("state", "success");
        getCallback().logoutSuccess(jsonObject.toString());
    }

    /**
     * Unlike logoutGame, this sets the timer flag without the early-return guard and leaves the
     * user entity alone, but it sends the same logout payload.
     */
    public void switchGame() {
        CountTimer countTimer = CountTimerManager.getInstance().getCountTimerByName("APP_QUERY");
        if (countTimer != null) {
            countTimer.setResume(true);
        }
        setGame(false);
        JsonObject jsonObject = Json.object();
        jsonObject.add("type", "logout").add("state", "success");
        getCallback().logoutSuccess(jsonObject.toString());
    }

    public boolean isGame() {
        return isGame;
    }

    public void setGame(boolean game) {
        isGame = game;
    }

    public boolean isCanGame() {
        return isCanGame;
    }

    public void setCanGame(boolean game) {
        isCanGame = game;
    }

    @Override
    public void setGameRole(RoleEntity roleEntity) {
        // The role is attached only when a user is present, but the upload to the server is
        // requested in every case.
        UserEntity userEntity = FTUtil.getUserEntity();
        if (userEntity != null) {
            userEntity.setRoleEntity(roleEntity);
        }
        FTUtil.uploadRoleInfoToServer();

    }

    @Override
    public boolean isGoogle() {
        // The base class answers false; appstoreReview, firebaseEvent and gameBindSuccess are
        // empty here.
        return false;
    }

    @Override
    public void appstoreReview() {

    }

    @Override
    public void firebaseEvent(String eventName, String value) {

    }

    @Override
    public SYSAROCallback getCallback() {
        return mCallback;
    }

    @Override
    public Activity getRootActivity() {
        return mActivity;
    }


    /**
     * The argument is a JSON share description. 50 and 51 both go to the Facebook
     * share, 80 and 81 to the Instagram feed and story shares on the Facebook manager, 70 to Line
     * and 90 to Twitter. Any other type is ignored.
     */
    @Override
    public void share(String json) {
        // JSON.parseObject maps the argument onto ShareListEntity. Only getType picks the manager,
        // and the whole entity is passed on.
        ShareListEntity shareListEntity = JSON.parseObject(json, ShareListEntity.class);
        if (50 == shareListEntity.getType()) {
            FBManager.getInstance().share(shareListEntity);
        } else if (51 == shareListEntity.getType()) {
            FBManager.getInstance().share(shareListEntity);

        } else if (70 == shareListEntity.getType()) {
            LineManager.getInstance().share(shareListEntity);
        } else if (80 == shareListEntity.getType()) {
            FBManager.getInstance().insFeedShare(shareListEntity);

        } else if (81 == shareListEntity.getType()) {
            FBManager.getInstance().insStoryShare(shareListEntity);

        } else if (90 == shareListEntity.getType()) {
            TwitterManger.Companion.getInstance().share(shareListEntity);
        }

    }

    @Override
    public void activate(Activity activity) {
        // Activation runs only while FTUtil.getIsFirst is true, and that flag is cleared only by a
        // successful response below.
        if (!FTUtil.getIsFirst(mActivity)) {
            return;
        }
        // When offline, a toast is shown and nothing is sent. The first-run flag stays set, so the
        // next init tries again.
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_tip_network"));
            return;
        }
        //Create the common parameters for HTTP
        JsonObject bodyJsonObject = FTUtil.getCommonParams(activity);
        // The request is built from the activity argument, while the checks above use mActivity;
        // init passes the same activity for both.
        SOHttpConnection.post(activity, new SORequestParams(URLConf.CommonURL.DEVICE_ACTIVATE, bodyJsonObject), new SOCallBack.SOCommonCallBack<String>() {


            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                JsonObject resultJsonObj = Json.parse(result).asObject();

                // A missing errcode defaults to 0 and counts as success.
                if (resultJsonObj.getInt("errcode", 0) == 0) {
                    DotEventSend.customEvent(Json.object().set("event_id", URLConf.CommonURL.DEVICE_ACTIVATE.getBaseUrl()).set("event_content", URLConf.CommonURL.DEVICE_ACTIVATE.getBaseUrl()).toString());
                    //Obtain channel data
                    JsonObject dataJsonObj = resultJsonObj.get("data").asObject();
                    // A numeric channel such as 12 is stored as "12", and a string is stored as it
                    // is. Any other JSON type leaves channel as "", which is still saved.
                    JsonValue channelJsonValue = dataJsonObj.get("channel");
                    String channel = "";
                    // Without a "channel" key, neither the channel nor the first-run flag is
                    // written, so activation repeats on the next init.
                    if (channelJsonValue != null) {
                        if (channelJsonValue.isNumber()) {
                            channel = String.valueOf(channelJsonValue.asInt());
                        } else if (channelJsonValue.isString()) {
                            channel = channelJsonValue.asString();
                        }
                        FTUtil.setChannel(mActivity, channel);
                        //Activated successfully
                        FTUtil.setIsFirst(mActivity);
                    }
                }
            }


            // Both error paths are empty. The first-run flag remains, so the request is retried on
            // the next init.
            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {

            }


        });
    }

    public String getAppFlyerId() {
        return AppFlyerSDK.getInstance().getAppsFlyerUID();
    }

    public void setLang(String language) {
        // Saved through mActivity, so this depends on init having stored the activity.
        LocalMgrUtils.saveLanguage(mActivity, language);
    }

    public void setObserverName(String observerName) {
        mObserverName = observerName;
    }

    public String getObserverName() {
        return mObserverName;
    }

    public MainMiddleRelative getMiddleRetative() {
        return mMiddleRetative;
    }

    @Override
    public void thirdInit() {
        // Not called by init; this third-party setup happens only when the host calls thirdInit.
        YiDunSDK.getInstance().initWatchMan();
        AppFlyerSDK.getInstance().initConext();
        AceManager.Companion.getInstance().initEx();
    }

    public void connectCustomer() {
        if (mMiddleRetative != null) {
            mMiddleRetative.connectCustomer();
        }
    }

    public void showGameCenter() {
        // The same login check as enterGame: no user, or a user with isDelete above 0, gets a
        // please-login toast instead of the game center.
        if (FTUtil.getUserEntity() == null || FTUtil.getUserEntity().getIsDelete() > 0) {
            SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_please_login"));
            return;
        }
        MainMiddleRelative mainMiddleRelative = getMiddleRetative();
        if (mainMiddleRelative != null) {
            mainMiddleRelative.showGameCenter();
        }
    }

    public void loadMiddleRelative(Activity activity) {

        // inflate is called with attachToRoot false, so it returns the layout root itself. That
        // root must be a MainMiddleRelative for the cast, and it is initialised before being added
        // to the content view.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        MainMiddleRelative middleRelative = (MainMiddleRelative) LayoutInflater.from(activity).
                inflate(SOCommonUtil.getRes4Lay(activity, "ft_main_middle_layer"), viewGroup, false);
        middleRelative.init(activity);
        viewGroup.addView(middleRelative);
        mMiddleRetative = middleRelative;
    }

    public BaseRelative GetMiddleRetative() {
        // Returns the same overlay as getMiddleRetative, typed as BaseRelative.
        return mMiddleRetative;
    }

    public void trackAppFlyerEvent(String eventName, String eventValues) {
        AppFlyerSDK.getInstance().trackAppFlyerEvent(eventName, eventValues);
    }

    /*
    Unzips files into the given dir
    * */
    public static void unCompressZip(String zipPath, String unZipPath, IProgress iProgress) {
        // Static, so it needs no init. Progress is reported through iProgress by DecompressFile.
        DecompressFile.Companion.unZip(zipPath, unZipPath, iProgress);
    }

    boolean isEnterGameAnimation;

    public <T extends Activity> void goToActivityView(Class<T> clz, String preViewName, String goToViewName) {
        // A live instance of clz is switched to the target view in place, which requires clz to be
        // an FTBaseActivity. Otherwise a new activity is started with only "viewName", and
        // preViewName is dropped.
        boolean isExist = ActivityCollector.isActivityExist(clz);
        if (isExist) {
            ((FTBaseActivity) ActivityCollector.getActivity(clz)).switchRelative(preViewName, goToViewName);
        } else {
            Intent intent = new Intent(mActivity, clz);
            intent.putExtra("viewName", goToViewName);
            mActivity.startActivity(intent);
        }

    }

    public <T extends Activity> void goToActivityView(Class<T> clz, JsonObject jsonObject) {
        boolean isExist = ActivityCollector.isActivityExist(clz);
        // Missing keys default to "". The whole object travels either as the third switchRelative
        // argument or as the "content" extra.
        String preViewName = jsonObject.getString("preViewName", "");
        String goToViewName = jsonObject.getString("goToViewName", "");
        if (isExist) {
            ((FTBaseActivity) ActivityCollector.getActivity(clz)).switchRelative(preViewName, goToViewName, jsonObject.toString());
        } else {
            Intent intent = new Intent(mActivity, clz);
            intent.putExtra("viewName", goToViewName);
            intent.putExtra("content", jsonObject.toString());
            mActivity.startActivity(intent);
        }
    }

    public void loginCallBack(UserEntity userEntity) {
        JsonObject jsonObject = Json.object();
        // A null user still triggers loginSuccess, but with "{}" as the payload.
        if (userEntity != null) {
            jsonObject.add("sign", userEntity.getSign()).add("type", "login").add("state", "success")
                    .add("openId", userEntity.getOpenId()).add("idNo", userEntity.getIdentityNo())
                    .add("app_id", FTUtil.getAppId())
                    .add("country_code", FTUtil.mCountry)
                    .add("access_token", userEntity.getAccessToken())
                    .add("timestamp", userEntity.getTimestamp())
                    .add("emulatorName", YiDunSDK.getInstance().getEmulatorInfo())
                    .add("has_realauth", String.valueOf(userEntity.getHasRealAuth()));
        }
        getCallback().loginSuccess(jsonObject.toString());

    }

    public void refreshAccountCallBack(UserEntity userEntity) {
        JsonObject jsonObject = Json.object();
        // For a null user, no callback is made at all, unlike loginCallBack and
        // bindAccountCallBack.
        if (userEntity != null) {
            jsonObject.add("sign", userEntity.getSign()).add("type", "refreshAccount").add("state", "success")
                    .add("openId", userEntity.getOpenId()).add("idNo", userEntity.getIdentityNo())
                    .add("app_id", FTUtil.getAppId())
                    .add("access_token", userEntity.getAccessToken())
                    .add("timestamp", userEntity.getTimestamp())
                    .add("has_realauth", String.valueOf(userEntity.getHasRealAuth()));

            getCallback().refreshAccount(jsonObject.toString());
        }

    }

    /**
     * The result JSON goes to the callback's bindAccountSuccess.
     */
    public void bindAccountCallBack(UserEntity userEntity, boolean isSuccess, String bindType) {
        JsonObject jsonObject = Json.object();
        if (userEntity != null) {
            // Here state is the boolean isSuccess rather than the string "success" used by the
            // other callbacks. A null user still reports type and state.
            jsonObject.add("sign", userEntity.getSign()).add("type", bindType).add("state", isSuccess)
                    .add("openId", userEntity.getOpenId())
                    .add("access_token", userEntity.getAccessToken())
                    .add("idNo", userEntity.getIdentityNo())
                    .add("timestamp", userEntity.getTimestamp())
                    .add("has_realauth", String.valueOf(userEntity.getHasRealAuth()));
        } else {
            jsonObject.add("type", bindType).add("state", isSuccess);
        }
        getCallback().bindAccountSuccess(jsonObject.toString());
    }

    public void gameEnterCallBack() {
        // Clearing the timer's resume flag re-arms logoutGame and kickOutGameCallBack, so their
        // next call is reported.
        setGame(true);
        CountTimer countTimer = CountTimerManager.getInstance().getCountTimerByName("APP_QUERY");
        if (countTimer != null) {
            countTimer.setResume(false);
        }
        JsonObject jsonObject = Json.object();
        jsonObject.add("type", "enterGame").add("state", "success");
        getCallback().gameEnter(jsonObject.toString());
    }

    @Override
    public void gameBindSuccess() {

    }

    public void kickOutGameCallBack(String msg) {
        // Uses the same once-only guard as logoutGame but changes neither isGame nor the user
        // entity. msg is sent as the state value.
        CountTimer countTimer = CountTimerManager.getInstance().getCountTimerByName("APP_QUERY");
        if (countTimer != null) {
            if (countTimer.isResume()) {
                return;
            }
            countTimer.setResume(true);
        }
        JsonObject jsonObject = Json.object();
        jsonObject.add("type", "kickOutGame").add("state", msg);
        getCallback().kickOutGame(jsonObject.toString());
    }

    public void logoutAll() {
        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();
        // Each provider that has a login way in the config is signed out. FTUtil must already hold
        // a config entity before this is called.
        if (appConfigEntity.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE) != null) {
            AppleLoginManager.getInstance().logoutApple();
        }
        if (appConfigEntity.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB) != null) {
            FBManager.getInstance().fbLogout();
        }
        if (appConfigEntity.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE) != null) {
            GoogleLoginManager.getInstance().logoutGoogle();
        }
        if (appConfigEntity.getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE) != null) {
            LineManager.getInstance().lineLogout();
        }
    }

    @Override
    public int getSysaRoVersion() {
        // This is the numeric SDK code; getSysaRoVersionName returns the version string.
        return SYSAROInfo.SDK_CODE;
    }

    public String getSysaRoVersionName() {
        return SYSAROInfo.SDK_VERSION;
    }

    public void startDownload(List<DownloadInfo> externalInfoList, DownLoadCallBack callBack) {
        // Downloads run against mActivity, so they should be started after init.
        DLHelper.Companion.getInstance().startDownload(mActivity, externalInfoList, callBack);
    }

    public View.OnClickListener getDownloadClick() {
        return mDownloadClick;
    }

    public void stopDownload() {
        DLHelper.Companion.getInstance().stopAllDownloadTask();
    }

    public String getCurrentYDRiskPerceptionData() {
        return "";
    }
}
