/*
 * Drives the SDK's account flow from a layout container: it fetches app config, picks an automatic
 * login path from the saved account list, and reacts to server replies and bind results through
 * ObserverManager events. Each endpoint is wrapped in a PostData; dispatching on its request
 * observer name starts a call, and the observer registered on its receive name handles the reply.
 * Every successful login reply, whatever its source, is rebroadcast as LOGIN_CALLBACK_EVENT. That
 * handler saves the user and then fires whichever completion event name SYSARO holds, so
 * setObserverName must run before a flow starts. initView must run before login, removeView or any
 * dispatch, because it creates all PostData fields and the repeating APP_QUERY timer.
 */
package com.sysaro.msdk.ui.relative.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.entity.UserIdentityEntity;
import com.sysaro.msdk.thirdSdk.af.AppFlyerSDK;
import com.sysaro.msdk.thirdSdk.apple.AppleLoginManager;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GoogleLoginManager;
import com.sysaro.msdk.thirdSdk.line.LineManager;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.CustomerWebActivity;
import com.sysaro.msdk.ui.activity.GameCenterActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.activity.PayActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.SP;
import com.safedk.android.utils.Logger;
import com.ixtano.util.check.SOCheckUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.time.CountTimer;
import com.ixtano.util.time.CountTimerClick;
import com.ixtano.util.time.CountTimerManager;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Child views it creates are kept in mViews by key, so each one can be replaced or torn down on
 * its own.
 */
public class MainMiddleRelative extends BaseRelative {

    /**
     * Maps a ViewKeys name to the inflated child added to this layout. init creates the map, so
     * init must run before initRelativeView and any lookup.
     */
    public Map<String, BaseRelative> mViews;

    /**
     * Each PostData binds one endpoint to a pair of observer names. Dispatching on getmRequestOb
     * starts the call, and the observer registered on getmReceiveOb in initView or an
     * init*Observer method handles the reply.
     */
    PostData mAppConfigPostData;
    PostData mAccessTokenPostData;
    PostData mAppQueryPostData;
    /**
     * Set to true when autoLogin starts and again whenever the LOGIN_CALLBACK_EVENT handler runs.
     */
    boolean mLogin;
    PostData mGuestPostData;
    PostData mFBPostData;
    PostData mGooglePostData;
    PostData mLinePostData;
    PostData mApplePost;

    /**
     * Debounce flag for login. It stays true for 1500 ms after an accepted call, and login returns
     * at once while it is set.
     */
    private boolean isAnimate = false;

    /**
     * Shared singleton; every event in this class is registered on it and dispatched through it.
     */
    final ObserverManager mObserverMgr = ObserverManager.getInstance();

    public static class ViewKeys {
        public static final String WELCOME_LOGIN = "WELCOME_LOGIN";

        /**
         * Maps each view key to its layout resource name. WELCOME_LOGIN is the only entry and
         * inflates ft_welcome_login.
         */
        public static final JsonObject VIEWS_JSON = Json.object().add(WELCOME_LOGIN, "ft_welcome_login");

    }

    public MainMiddleRelative(Context context) {
        super(context);
    }

    public MainMiddleRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMiddleRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainMiddleRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void senPost() {

    }

    @Override
    public void initListenter() {

    }

    @Override
    public void initView() {

        // Config reply handler. The data object is parsed into AppConfigEntity and stored before
        // thirdInit runs, so third-party setup sees the new config. The agreement state then picks
        // one of three outcomes.
        mAppConfigPostData = new PostData(getActivity(), this, URLConf.CommonURL.APP_CONFIG);
        mObserverMgr.RegisterObserver(mAppConfigPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                AppConfigEntity entity = JSONObject.parseObject(singal.GetBody().get("data").toString(), AppConfigEntity.class);
                FTUtil.setAppConfigEntity(entity);

                SYSARO.getInstance().thirdInit();


                // A stored agreement version of 0 opens the first-time agreement view. Otherwise,
                // a config whose IsNewUserAgreement() is false opens the update view.
                // userAgreementPass fires only when both checks pass.
                if (FTUtil.getAgreementUserVersion(SYSARO.getInstance().getRootActivity()) == 0) {
                    //没有同意过用户服务协议
                    SYSARO.getInstance().getCallback().openAgreement();
                    JsonObject goToViewDatas = Json.object().add("preViewName", "")
                            .add("goToViewName", "DOWNLOAD_SECOND_AGREEMENT_VIEW");

                    // Both agreement branches call openAgreement on the callback before switching
                    // LoginActivity to the named view.
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, goToViewDatas);
                } else if (!entity.IsNewUserAgreement()) {
                    //有新版本的用户服务协议
                    //有同意过用户服务协议

                    SYSARO.getInstance().getCallback().openAgreement();
                    JsonObject goToViewDatas = Json.object().add("preViewName", "")
                            .add("goToViewName", "DOWNLOAD_SECOND_AGREEMENT_UPDATE_VIEW");
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, goToViewDatas);
                } else {
                    SYSARO.getInstance().getCallback().userAgreementPass();
                }

            }
        });

        // Token-check reply for autoLogin. A nonzero errcode ends the flow here. Code 505 drops
        // the first saved account, shows the server message and reopens login choice. Any other
        // code marks the stored entry with isDelete 3 and calls loginFailure.
        mAccessTokenPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_VERIFY_TOKEN, true);
        mObserverMgr.RegisterObserver(mAccessTokenPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                JsonObject res = singal.GetBody();
                int errcode = res.getInt("errcode", -1);
                UserEntity userEntity = FTUtil.getZeroUserEntity();
                if (errcode != 0) {
                    String errmsg = res.getString("errmsg", "");
                    if (errcode == 505) {
                        FTUtil.removeUserFromList(userEntity, true);
                        SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errmsg);
                        switchLogin();
                    } else {
                        //将当前的失效账号从列表中改变其状态
                        UserEntity user_get = FTUtil.getUserEntityByOpenId(mAcitivty, userEntity.getOpenId());
                        // isDelete 3 makes the next login() call route to switchLogin instead of
                        // retrying this account.
                        user_get.setIsDelete(3);
                        FTUtil.loginFailure(userEntity);
                    }
                    return;
                }
                // isLogoutLoginAccount receives the reply and this PostData; when it returns true,
                // the flow stops without a login callback.
                if (FTUtil.isLogoutLoginAccount("account_login", res, mAccessTokenPostData)) {
                    return;
                }

                // userObject is a live part of res, so the values set next travel with res into
                // LOGIN_CALLBACK_EVENT, whose handler parses this data object. loginWay and
                // nickname are copied from the saved first account.
                JsonObject data = res.get("data").asObject();
                JsonObject userObject = data.get("user_entity").asObject();
                //获取userEntity中的loginWay
                userObject.set("loginWay", userEntity.getLoginWay());
                userObject.set("nickname", userEntity.getNickname());

                // The login callback is dispatched before the analytics event is sent.
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", res);

                DotEventSend.customEvent(DotEvent.LOGIN_ACCESSTOKEN);
            }
        });

        // Completion handler for bind flows, reached when bindAccount has set this name and
        // LOGIN_CALLBACK_EVENT forwards success. The bind origin and any pending pay data are read
        // from the open LoginActivity before it is closed, because both are held by that activity.
        mObserverMgr.RegisterObserver("BIND_ACCOUNT_EVENT", new Observer(this) {
            @Override
            public void Invoke(Singal singal) {

                JsonObject datas = singal.GetBody();
                boolean success = datas.getBoolean("success", false);

                JsonObject payDatas = null;

                LoginActivity.WHERE_BIND w = null;
                boolean loginExit = ActivityCollector.isActivityExist(LoginActivity.class);
                if (loginExit) {
                    LoginActivity loginActivity = ActivityCollector.getActivity(LoginActivity.class);
                    w = loginActivity.getWhereBind();
                    payDatas = loginActivity.getPayData();
                }
                // PAY_BIND and GUEST_BIND report the type bindAcount, and GUEST_LOGIN_BIND reports
                // guestLoginBind. With no LoginActivity open, w stays null and no bind callback is
                // sent.
                if (w != null) {
                    switch (w) {
                        case PAY_BIND:
                        case GUEST_BIND:
                            SYSARO.getInstance().bindAccountCallBack(FTUtil.getZeroUserEntity(), success, "bindAcount");
                            break;
                        case GUEST_LOGIN_BIND:
                            SYSARO.getInstance().bindAccountCallBack(FTUtil.getZeroUserEntity(), success, "guestLoginBind");
                            break;
                    }
                }
                if (loginExit) {
                    // The LoginActivity is closed only after getWhereBind and getPayData have been
                    // read from it.
                    ActivityCollector.getActivity(LoginActivity.class).removeActivity();
                }

                // On success, the first saved account becomes current. On failure, the stored copy
                // of the current user is saved to the list again.
                if (success) {
                    FTUtil.setUserEntity(FTUtil.getZeroUserEntity());
                } else {
                    UserEntity userEntity = FTUtil.getUserEntity();
                    UserEntity entityOld = FTUtil.getUserEntityByOpenId(mAcitivty, userEntity.getOpenId());
                    if (entityOld != null) {
                        FTUtil.saveUserEntityList(mAcitivty, entityOld);
                    }
                }

                // Only a successful bind that started from the pay screen reopens PayActivity with
                // the saved pay data.
                if (success && payDatas != null) {
                    //是由支付界面引起的绑定
                    SYSARO.getInstance().goToActivityView(PayActivity.class, payDatas);
                }


            }
        });

        // Completion handler for login flows started by login or switchLogin. Success enables
        // play, makes the first saved account current, reports it to the game and shows the
        // welcome view. Failure re-saves the stored copy of the current user, if any.
        // LoginActivity is closed in both cases.
        mObserverMgr.RegisterObserver("LOGIN_STEP_COMPLETE_EVENT", new Observer(this) {
            @Override
            public void Invoke(Singal singal) {

                JsonObject datas = singal.GetBody();
                boolean success = datas.getBoolean("success", false);

                if (success) {
                    // Sets canGame back to true after the LOGIN_CALLBACK_EVENT handler, which
                    // dispatched this event, set it to false.
                    SYSARO.getInstance().setCanGame(true);
                    FTUtil.setUserEntity(FTUtil.getZeroUserEntity());
                    SYSARO.getInstance().loginCallBack(FTUtil.getUserEntity());
                    welcomeLogin();

                } else {
                    UserEntity userEntity = FTUtil.getUserEntity();
                    if (userEntity != null) {
                        UserEntity entityOld = FTUtil.getUserEntityByOpenId(mAcitivty, userEntity.getOpenId());
                        if (entityOld != null) {
                            FTUtil.saveUserEntityList(mAcitivty, entityOld);
                        }
                    }
                }

                // Closing runs on both success and failure, so the login screen never stays open
                // after a completion event.
                if (ActivityCollector.isActivityExist(LoginActivity.class)) {
                    ActivityCollector.getActivity(LoginActivity.class).removeActivity();
                }
            }
        });

        // App-query reply, polled by the APP_QUERY timer. Codes 505 and 508 both close the game
        // center and kick out while in game, or call switchGame otherwise. They differ in the kick
        // reason and in what is recorded: recordFailAccount(2) for 505, and loginFailure on the
        // current user for 508.
        mAppQueryPostData = new PostData(mAcitivty, this, URLConf.CommonURL.APP_QUERY, true, false, false);
        mObserverMgr.RegisterObserver(mAppQueryPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                JsonObject res = singal.GetBody();
                int errCode = res.getInt("errcode", -1);
                if (errCode == 505) {
                    if (SYSARO.getInstance().isGame()) {
                        FTUtil.recordFailAccount(2);
                        //游戏界面
                        mObserverMgr.DispatchObservers("CLOSE_GAME_CENTER_VIEW", null);

                        SYSARO.getInstance().kickOutGameCallBack("logout");

                    } else {
                        //大厅界面
                        FTUtil.recordFailAccount(2);
                        SYSARO.getInstance().switchGame();
                    }
                } else if (errCode == 508) {
                    if (SYSARO.getInstance().isGame()) {
                        //游戏界面
                        mObserverMgr.DispatchObservers("CLOSE_GAME_CENTER_VIEW", null);
                        SYSARO.getInstance().kickOutGameCallBack("login_invalid");
                    } else {
                        // Outside the game, a 508 reply passes the current user to loginFailure
                        // before switchGame, and only if a current user exists.
                        UserEntity entity = FTUtil.getUserEntity();
                        if (entity != null) {
                            AppConfigEntity.LoginWayType.getLogWayType(entity.getLoginWay());
                            FTUtil.loginFailure(entity);
                        }
                        SYSARO.getInstance().switchGame();
                    }
                } else if (errCode != 0) {
                    String errmsg = res.getString("errmsg", "");
                    SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errmsg);
                } else {

                    // On success, the minorLogin value sent with the request, not the reply,
                    // decides whether gameEnterCallBack fires. An empty or missing value skips it.
                    String minorLogin = mAppQueryPostData.getSoRequestParams().getmParams().getString("minorLogin", "");
                    if (!minorLogin.isEmpty()) {
                        //是未成年用户
                        // 调用游戏登录成功回调
                        SYSARO.getInstance().gameEnterCallBack();
                    }
                }
            }
        });


        // Registers the shared LOGIN_CALLBACK_EVENT handler that every successful login reply in
        // this class rebroadcasts to.
        addLoginCallbackEvent();


        // Timer named APP_QUERY. The first argument is 2*24*60*60*1000 = 172,800,000 ms, and the
        // second is CountTimer.thousandMills times 300. removeView removes the timer by the same
        // name.
        CountTimerManager.getInstance().addCountTimer(new CountTimer("APP_QUERY",
                2 * 24 * 60 * 60 * 1000, CountTimer.thousandMills * (300), new CountTimerClick() {
            @Override
            public void click(int time) {
                // A tick polls only while SYSARO reports the game as active. The request is built
                // and dispatched on the root activity's UI thread.
                if (SYSARO.getInstance().isGame()) {
                    //需要在游戏中进行调用
                    SYSARO.getInstance().getRootActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When isCycling() is true, this tick sends nothing.
                            if (mAppQueryPostData.isCycling()) {
                                return;
                            }
                            JsonObject commonParams = FTUtil.getCommonParams(mAcitivty);
                            mObserverMgr.DispatchObservers(mAppQueryPostData.getmRequestOb(), commonParams, MainMiddleRelative.this);
                        }
                    });
                }

            }

            @Override
            public void removeClick() {

            }
        }));

        // Third-party and guest observers must exist before login, because login dispatches on
        // their PostData request names.
        initThirdObserver();

        initGuestObserver();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Tears down what initView set up: it unregisters all eight PostData observer pairs and
     * removes the APP_QUERY timer. Calling it before initView would throw on the null PostData
     * fields.
     */
    @Override
    public void removeView() {

        mFBPostData.unRegisterPostObserver();
        mGooglePostData.unRegisterPostObserver();
        mLinePostData.unRegisterPostObserver();
        mApplePost.unRegisterPostObserver();


        mAppConfigPostData.unRegisterPostObserver();
        mAccessTokenPostData.unRegisterPostObserver();
        mAppQueryPostData.unRegisterPostObserver();
        mGuestPostData.unRegisterPostObserver();
        CountTimerManager.getInstance().removeCountTimer("APP_QUERY");


        mAppConfigPostData = null;

    }

    /**
     * Chooses one support channel by priority. A non-empty emails map opens the CONNECT_SERVER
     * view. Otherwise a non-empty csUrl opens CustomerWebActivity with it as the URL extra.
     * Otherwise a single email is shown as a toast, and failing that a generic contact string.
     * Without loaded config, it only warns that init is incomplete.
     */
    public void connectCustomer() {
        AppConfigEntity appConfig = FTUtil.getAppConfigEntity();
        if (appConfig == null) {
            SOToastUtil.toastShow(mAcitivty, SOCommonUtil.S(getActivity(), "ft_sdk_init_not_complete" ));
            return;
        }

        AppConfigEntity.CustomerService entity = appConfig.getCustomerService();
        if (entity == null) {
            SOToastUtil.toastShow(mAcitivty, SOCommonUtil.getRes4Str(mAcitivty, "ft_contact_customer_server"));
            return;
        }


        Map<String, String> emails = entity.getEmails();
        if (emails != null && !emails.isEmpty()) {
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "CONNECT_SERVER");
        } else if (entity.getCsUrl() != null && !entity.getCsUrl().isEmpty()) {

            // The same bundle is passed both as intent extras and as start options. The activity
            // is started from the root activity rather than this view's activity.
            Bundle b = new Bundle();
            b.putString("URL", entity.getCsUrl());
            Intent intent = new Intent(getActivity(), CustomerWebActivity.class);
            intent.putExtras(b);
            safedk_Activity_startActivity_1c49a06a0ef633f5c4105ccd8986fc08(SYSARO.getInstance().getRootActivity(), intent, b);
        } else if (entity.getEmail() != null && !entity.getEmail().isEmpty()) {

            SOToastUtil.toastShow(mAcitivty, entity.getEmail());
        } else {
            SOToastUtil.toastShow(mAcitivty, SOCommonUtil.getRes4Str(mAcitivty, "ft_contact_customer_server"));
        }
    }

    /**
     * Reports an open_gamecenter event, then launches GameCenterActivity from this view's
     * activity.
     */
    public void showGameCenter() {
        JsonObject jsonObject = Json.object().set("event_id", "open_gamecenter")
                .set("event_content", "open_gamecenter");
        DotEventSend.customEvent(jsonObject.toString());


        Intent intent = new Intent(mAcitivty, GameCenterActivity.class);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mAcitivty, intent);

    }


    /**
     * mViews is created first, so initRelativeView and removeViewByKey have a map to use. This
     * container itself is given empty name strings in the base init.
     */
    public void init(Activity act) {
        mViews = new HashMap();
        super.init(act, "", "");
    }

    /**
     * Inflates the named layout with this view as parent. With v false, the inflated root is
     * returned unattached, and initRelativeView casts it to BaseRelative, so such layouts need a
     * BaseRelative root.
     */
    public RelativeLayout getRetiveLayout(String s, boolean v) {
        LayoutInflater mInflate = LayoutInflater.from(getActivity());

        return (RelativeLayout) mInflate.inflate(SOCommonUtil.getRes4Lay(getActivity(), s), this, v);
    }

    /**
     * Replaces any existing view for the key. The old one runs its own removeView and is detached,
     * then a fresh copy is inflated, initialised with the key as its name, attached and stored.
     * For example, calling welcomeLogin twice leaves one ft_welcome_login child.
     */
    public void initRelativeView(String s) {
        BaseRelative b = getBaseRelativeByViewName(s);
        if (b != null) {
            removeViewByKey(s);
            mViews.remove(s);
        }
        //初始化所有控件，但是不进行显示
        JsonValue layName = ViewKeys.VIEWS_JSON.get(s);
        if (!layName.isNull()) {
            BaseRelative relative = (BaseRelative) getRetiveLayout(layName.asString(), false);

            relative.init(getActivity(), s, "");
            addView(relative);
            mViews.put(s, relative);
        }
    }

    /**
     * 通过viewName获取已创建的布局对象
     *
     * @param viewName 布局名
     */
    public BaseRelative getBaseRelativeByViewName(String viewName) {
        // Returns null for a key that was never initialised or has already been removed.
        return mViews.get(viewName);
    }

    /**
     * 通过viewName移除对应的布局
     *
     * @param viewName
     */
    public void removeViewByKey(String viewName) {
        // The child's own removeView cleanup runs before it leaves the map and this parent. An
        // unknown key does nothing.
        BaseRelative relative = mViews.get(viewName);
        if (relative != null) {
            relative.removeView();
            mViews.remove(viewName);
            removeView(relative);
        }
    }

    /**
     * 游戏中使用快速登录，通过保存的token进行自动登录
     */
    public void autoLogin() {
        // Sets mLogin, then works only from the first saved account.
        mLogin = true;

        List<UserEntity> ues = FTUtil.getUserEntityList();
        UserEntity userEntity = ues.get(0);

        if (userEntity != null) {
            // An overdue timestamp hands the account to getUserEntityExpired, and no request is
            // sent.
            boolean tokenOver = SOCheckUtil.checkLoginOverdue(userEntity.getTimestamp());

            Activity activity = SYSARO.getInstance().getRootActivity();

            if (tokenOver) {
                FTUtil.getUserEntityExpired(userEntity);

                return;
            }

            // The token-check request carries the saved token, open id and loginWay, plus a
            // username: the email for email logins, otherwise the stored username. The reply lands
            // in the mAccessTokenPostData observer in initView.
            JsonObject params = FTUtil.getCommonParams(activity);
            params.add("access_token", userEntity.getAccessToken());
            params.add("open_id", userEntity.getOpenId());


            params.add("loginWay", userEntity.getLoginWay());

            if (userEntity.getLoginType() == AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLoginType()) {
                params.set("username", userEntity.getEmail());
            } else {
                params.set("username", userEntity.getUsername());
            }


            params.add("loginWay", userEntity.getLoginWay());

            mObserverMgr.DispatchObservers(mAccessTokenPostData.getmRequestOb(), params, MainMiddleRelative.this);


        }
    }


    public void welcomeLogin() {
        initRelativeView(ViewKeys.WELCOME_LOGIN);
    }


    /**
     * Convenience overload that starts from an empty view-data object.
     */
    public void bindAccount(int where_bind, String openId) {

        JsonObject jsonObject = Json.object();

        bindAccount(where_bind, openId, jsonObject);

    }


    /**
     * Prepares LoginActivity data for a bind and routes completion to BIND_ACCOUNT_EVENT. With no
     * saved account for openId, the bind view is chosen by origin. A saved account without
     * real-name auth (hasRealAuth not 1) is re-saved, and the identity view opens. A saved account
     * with hasRealAuth 1 opens nothing.
     */
    public void bindAccount(int where_bind, String openId, JsonObject goToViewData) {

        UserEntity user = FTUtil.getUserEntityByOpenId(mAcitivty, openId);

        goToViewData.add("preViewName", "");
        goToViewData.add("whereBind", where_bind);
        goToViewData.add("completeEvent", "BIND_ACCOUNT_EVENT");
        // Must be set before any view opens, so the LOGIN_CALLBACK_EVENT handler forwards success
        // to the bind handler rather than the login one.
        SYSARO.getInstance().setObserverName("BIND_ACCOUNT_EVENT");


        if (user == null) {
            //无可用平台账号，跳转到登录界面
            LoginActivity.WHERE_BIND w = LoginActivity.WHERE_BIND.getWhereBind(where_bind);
            switch (w) {
                case PAY_BIND:
                case GUEST_BIND:
                    goToViewData.add("goToViewName", "BIND_ACCOUNT_VIEW");
                    break;
                case GUEST_LOGIN_BIND:
                    goToViewData.add("goToViewName", "GUEST_LOGIN_BIND_ACCOUNT_VIEW");
                    break;
            }
            // The caller's goToViewData object itself receives the added keys and is then passed
            // on to LoginActivity.
            SYSARO.getInstance().goToActivityView(LoginActivity.class, goToViewData);

        } else {
            if (user.getHasRealAuth() != 1) {
                FTUtil.saveUserEntityList(mAcitivty, user);
                //有可用账号但是需要实名认证
                goToViewData.add("goToViewName", "IDENTITY_BIND_VIEW");
                SYSARO.getInstance().goToActivityView(LoginActivity.class, goToViewData);
            }
        }

    }

    /**
     * Opens the login chooser after pointing completion at LOGIN_STEP_COMPLETE_EVENT. It shows
     * AGAIN_LOGIN_VIEW when at least one effective passport account exists, otherwise
     * MUTIL_LOGIN_VIEW. Loaded config is required.
     */
    public void switchLogin() {
        if (FTUtil.getAppConfigEntity() == null) {
            SOToastUtil.toastShow(mAcitivty, SOCommonUtil.S(getActivity(), "ft_sdk_init_not_complete" ));
            return;
        }
        SYSARO.getInstance().setObserverName("LOGIN_STEP_COMPLETE_EVENT");
        if (FTUtil.getEffectPassPortAccount().size() >= 1) {
            //为登录过账号，进入重新登录界面
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "AGAIN_LOGIN_VIEW");
        } else {
            //第一次打开，跳转到默认账号登录界面，选择快速登录账号
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
        }
    }

    /**
     * Entry point for starting a login. The steps run in this order: config check, 1500 ms
     * debounce, analytics, completion name, agreement check, network check, and finally a path
     * chosen from the first saved account.
     */
    public void login() {

        //必须要先进行配置的判断
        AppConfigEntity appConfig = FTUtil.getAppConfigEntity();
        if (appConfig == null) {
            SOToastUtil.toastShow(mAcitivty, SOCommonUtil.S(getActivity(), "ft_sdk_init_not_complete" ));
            return;
        }

        if (isAnimate) {
            return;
        }
        isAnimate = true;
        // new Handler() binds to the calling thread's Looper, so login must be called from a
        // thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isAnimate = false;
            }
        }, 1500);

        DotEventSend.customEvent(DotEvent.PASSPORT);

        SYSARO.getInstance().setObserverName("LOGIN_STEP_COMPLETE_EVENT");

        // A config whose IsNewUserAgreement() is false opens the agreement update view and ends
        // the login.
        if (!appConfig.IsNewUserAgreement()) {
            JsonObject goToViewDatas = Json.object().add("preViewName", "")
                    .add("goToViewName", "DOWNLOAD_SECOND_AGREEMENT_UPDATE_VIEW");
            SYSARO.getInstance().goToActivityView(LoginActivity.class, goToViewDatas);

            return;
        } else {
            if (!FTUtil.isNetworkAvailableToTips(this.getActivity(), "ft_tip_login_error_network")) {
                return;
            }
            // With no saved accounts, the multi-login view opens. The repeated list check below
            // takes the same route for an empty list.
            List<UserEntity> entities = FTUtil.getUserEntityList();
            if (entities == null || entities.size() == 0) {

                SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");

            } else {
                //存在账号进行自动登录


                List<UserEntity> userEntities = FTUtil.getUserEntityList();
                if (userEntities != null && userEntities.size() > 0) {

                    UserEntity userEntity = FTUtil.getZeroUserEntity();

                    // isDelete 2 or 3 sends the user to switchLogin. The token-check handler sets
                    // 3 when a check fails with a code other than 505.
                    if (userEntity.getIsDelete() == 2 ||
                            userEntity.getIsDelete() == 3) {
                        // 説明账号的accesstoken过期或者被禁止登录
                        switchLogin();
                        return;
                    }

                    // Guests are identified by device: the udid request goes to mGuestPostData,
                    // handled in initGuestObserver. Passport accounts go to autoLogin, and every
                    // other account goes to thirdLoginAction.
                    if (userEntity.getIsGuest() == 1) {
                        //游客账号进行自动登录
                        //请求服务器获取游客信息
                        JsonObject guestParams = FTUtil.getCommonParams(getActivity());

                        guestParams.set("udid", FTUtil.getDeviceEntity().getOpenUDID(getActivity()));
                        mObserverMgr.DispatchObservers(mGuestPostData.getmRequestOb(), guestParams);

                    } else if (FTUtil.isPassPortAccountLogin(userEntity)) {
                        //账号登录
                        autoLogin();
                    } else {
                        //第三方登录，使用第三方SDK自动获取信息进行登录

                        thirdLoginAction(userEntity);
                    }
                } else {
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
                }
            }

        }
    }


    /**
     * Resumes a third-party login using the saved loginWay. An empty way, or one matching none of
     * FB, Google, Line and Apple, opens MUTIL_LOGIN_VIEW. A way missing from the app config goes
     * to loginFailure instead. Loaded config is a precondition here.
     */
    public void thirdLoginAction(UserEntity userEntity) {
        String loginWay = userEntity.getLoginWay();
        if (loginWay != null && !loginWay.isEmpty()) {
            //当前不为空
            if (FTUtil.getAppConfigEntity().getLoginWay(loginWay) == null) {
                //未配置
                FTUtil.loginFailure(userEntity);
            } else {
                // Each known way starts that provider's auto-login. Its result later reaches the
                // matching init*Observer handler below through that provider's PostData.
                if (loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLogWay())) {
                    FBManager.getInstance().autoFacebookLogin();
                } else if (loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay())) {

                    GoogleLoginManager.getInstance().autoGoogleLogin();
                } else if (loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE.getLogWay())) {
                    LineManager.getInstance().autoLineLogin();
                } else if (loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE.getLogWay())) {
                    AppleLoginManager.getInstance().autoLoginApple();
                } else {
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
                }
            }
        } else {
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
        }
    }

    /**
     * Guest reply handler. A nonzero errcode returns the user to switchlogin and shows the server
     * message. On success, the register flag is read before loginWay is set to guest and username
     * to the localised ft_guest_login string. The reply is then rebroadcast as
     * LOGIN_CALLBACK_EVENT, and a register or login analytics event follows.
     */
    public void initGuestObserver() {
        //注册游客登录userentity获取的回调
        mGuestPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_GET_USER_BY_UDID, true);
        ObserverManager.getInstance().RegisterObserver(mGuestPostData.getmReceiveOb(), new Observer(MainMiddleRelative.this) {
            @Override
            public void Invoke(Singal singal) {
                JsonObject res = singal.GetBody();
                int errcode = res.getInt("errcode", -1);
                String errmsg = res.getString("errmsg", "");
                if (errcode != 0) {
                    SYSARO.getInstance().switchlogin(SYSARO.getInstance().getRootActivity());

                    SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errmsg);
                    return;
                }

                if (FTUtil.isLogoutLoginAccount("guest_login", res, mGuestPostData)) {
                    return;
                }

                JsonObject data = res.get("data").asObject();
                JsonObject userObject = data.get("user_entity").asObject();
                UserEntity newuserEntity = JSON.parseObject(userObject.toString(), UserEntity.class);

                // userObject belongs to res, so these edits reach the LOGIN_CALLBACK_EVENT
                // handler.
                userObject.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_GUEST.getLogWay());
                userObject.set("username", SOCommonUtil.getRes4StrChar(getActivity(), "ft_guest_login"));


                ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT", res);

                SP.putBoolean(getActivity(), "kwd_info", "ft_guest_is_first", false);
                if (newuserEntity.getRegister() == 1) {    //首次登陆事件
                    DotEventSend.customEvent(DotEvent.REGISTER_GUEST);

                } else {
                    DotEventSend.customEvent(DotEvent.LOGIN_GUEST);
                }

            }
        });
    }


    /**
     * Creates the four third-party PostData fields; removeView later unregisters each of them.
     */
    public void initThirdObserver() {
        initFBObserver();
        initGoogleObserver();
        initLineObserver();
        initAppleLogin();
    }

    /**
     * Apple reply handler. The request params are read first, because token, nonce and nickname
     * are copied from them onto the user object.
     */
    public void initAppleLogin(){
        mApplePost = new PostData(getActivity(), this, URLConf.AccountURL.USER_APPLE_LOGIN, true);
        ObserverManager.getInstance().RegisterObserver(mApplePost.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                //apple登陆

                JsonObject appleParams = mApplePost.getSoRequestParams().getmParams();

                JsonObject rep = singal.GetBody();
                int errCode = rep.getInt("errcode", -1);
                // On failure, the first saved account is dropped only if it is an Apple account.
                // Then the Apple-specific expired message is shown and the multi-login view
                // reopens. The FB, Google and Line handlers follow the same pattern with their own
                // login way.
                if (errCode != 0) {
                    String errmsg = rep.getString("errmsg", "");
                    UserEntity userEntity = FTUtil.getZeroUserEntity();
                    if (userEntity != null) {
                        String loginWay = userEntity.getLoginWay();
                        if (!TextUtils.isEmpty(loginWay) &&
                                loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE.getLogWay())) {
                            //当前登陆账号为Apple
                            FTUtil.removeUserFromList(userEntity, true);
                        }
                    }

                    //当前失败
                    String loginWayExpired = FTUtil.getLoginWayExpired(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE);
                    quickLoginFailure(loginWayExpired);
                    return;
                }

                if (FTUtil.isLogoutLoginAccount("apple_login", rep, mApplePost)) {
                    return;
                }

                JsonObject data = rep.get("data").asObject();
                JsonObject userObject = data.get("user_entity").asObject();
                // The register flag is parsed from the server data before the local fields are
                // added to the object.
                UserEntity newUserEntity = JSON.parseObject(userObject.toString(), UserEntity.class);

                userObject.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE.getLogWay());
                userObject.set("token", appleParams.getString("token", ""));
                userObject.set("nonce", appleParams.getString("nonce", ""));

                // A blank nickname in the request keeps whatever nickname the server sent.
                String nickname = appleParams.getString("nickname", "");
                if (!TextUtils.isEmpty(nickname)) {
                    userObject.set("nickname", nickname);
                }

                // Rebroadcast happens after the stamping, so the saved user gets the Apple login
                // way, token and nonce.
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", rep);

                SP.putBoolean(getActivity(), "kwd_info", "ft_guest_is_first", false);
                if (newUserEntity.getRegister() == 1) {    //首次登陆事件
                    DotEventSend.customEvent(DotEvent.REGISTER_APPLE);
                } else {
                    DotEventSend.customEvent(DotEvent.LOGIN_APPLE);
                }
            }
        });

    }

    /**
     * FB reply handler. It follows the Apple handler without request params: only loginWay is
     * stamped before the rebroadcast.
     */
    public void initFBObserver() {
        mFBPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_FACEBOOK_LOGIN, true);
        ObserverManager.getInstance().RegisterObserver(mFBPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                //fb登陆
                JsonObject rep = singal.GetBody();
                int errCode = rep.getInt("errcode", -1);
                if (errCode != 0) {
                    String errmsg = rep.getString("errmsg", "");

                    UserEntity userEntity = FTUtil.getZeroUserEntity();
                    if (userEntity != null) {
                        String loginWay = userEntity.getLoginWay();
                        if (!TextUtils.isEmpty(loginWay) &&
                                loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLogWay())) {
                            //当前登陆账号为FB
                            FTUtil.removeUserFromList(userEntity, true);
                        }
                    }

                    //当前失败
                    String loginWayExpired = FTUtil.getLoginWayExpired(AppConfigEntity.LoginWayType.LOGIN_WAY_FB);
                    quickLoginFailure(loginWayExpired);
                    return;
                }

                if (FTUtil.isLogoutLoginAccount("fb_login", rep, mFBPostData)) {
                    return;
                }

                JsonObject data = rep.get("data").asObject();
                JsonObject userObject = data.get("user_entity").asObject();
                UserEntity newUserEntity = JSON.parseObject(userObject.toString(), UserEntity.class);

                userObject.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLogWay());

                // The register flag in newUserEntity was captured before the stamp, so it reflects
                // the server reply alone.
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", rep);

                if (newUserEntity.getRegister() == 1) {    //首次登陆事件
                    DotEventSend.customEvent(DotEvent.REGISTER_FACEBOOK);

                } else {
                    DotEventSend.customEvent(DotEvent.LOGIN_FACEBOOK);
                }


            }
        });
    }

    /**
     * Google reply handler, with the same failure and success steps as the FB handler.
     */
    public void initGoogleObserver() {

        mGooglePostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_GOOGLE_LOGIN, true);
        ObserverManager.getInstance().RegisterObserver(mGooglePostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                //谷歌登陸

                JsonObject rep = singal.GetBody();
                int errCode = rep.getInt("errcode", -1);

                if (errCode != 0) {
                    String errmsg = rep.getString("errmsg", "");

                    UserEntity userEntity = FTUtil.getZeroUserEntity();
                    if (userEntity != null) {
                        String loginWay = userEntity.getLoginWay();
                        if (!TextUtils.isEmpty(loginWay) &&
                                loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay())) {
                            //当前登陆账号为Google
                            FTUtil.removeUserFromList(userEntity, true);
                        }
                    }

                    //当前失败
                    String loginWayExpired = FTUtil.getLoginWayExpired(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE);
                    quickLoginFailure(loginWayExpired);
                    return;
                }
                if (FTUtil.isLogoutLoginAccount("google_login", rep, mGooglePostData)) {
                    return;
                }

                JsonObject data = rep.get("data").asObject();
                JsonObject userObject = data.get("user_entity").asObject();
                UserEntity newUserEntity = JSON.parseObject(userObject.toString(), UserEntity.class);

                userObject.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLogWay());

                // Register or login analytics is chosen after the callback event has been
                // dispatched.
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", rep);

                if (newUserEntity.getRegister() == 1) {    //首次登陆事件
                    DotEventSend.customEvent(DotEvent.REGISTER_GOOGLE);
                } else {
                    DotEventSend.customEvent(DotEvent.LOGIN_GOOGLE);
                }
            }
        });


    }

    /**
     * Line reply handler. The user is parsed after loginWay is stamped and the event is
     * dispatched; only its register flag is read, and the stamp does not change it.
     */
    public void initLineObserver() {
        mLinePostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_LINE_LOGIN, true);
        ObserverManager.getInstance().RegisterObserver(mLinePostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                //line登陆
                JsonObject rep = singal.GetBody();
                int errCode = rep.getInt("errcode", -1);
                if (errCode != 0) {

                    UserEntity userEntity = FTUtil.getZeroUserEntity();
                    if (userEntity != null) {
                        String loginWay = userEntity.getLoginWay();
                        if (!TextUtils.isEmpty(loginWay) &&
                                loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE.getLogWay())) {
                            //当前登陆账号为Line
                            FTUtil.removeUserFromList(userEntity, true);
                        }
                    }

                    //当前失败
                    String loginWayExpired = FTUtil.getLoginWayExpired(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE);
                    quickLoginFailure(loginWayExpired);
                    return;
                }

                if (FTUtil.isLogoutLoginAccount("line_login", rep, mLinePostData)) {
                    return;
                }
                JsonObject data = rep.get("data").asObject();
                JsonObject userObject = data.get("user_entity").asObject();
                userObject.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_WAY_LINE.getLogWay());

                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", rep);

                UserEntity newUserEntity = JSON.parseObject(userObject.toString(), UserEntity.class);

                if (newUserEntity.getRegister() == 1) {    //首次登陆事件
                    DotEventSend.customEvent(DotEvent.REGISTER_LINE);
                } else {
                    DotEventSend.customEvent(DotEvent.LOGIN_LINE);
                }

            }
        });


    }


    /**
     * Shows the message only when it is non-empty, then always opens MUTIL_LOGIN_VIEW.
     */
    public void quickLoginFailure(String loginFailStr) {
        if (!TextUtils.isEmpty(loginFailStr)) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), loginFailStr);
        }
        SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
    }

    /**
     * Starts the config fetch with the activity's common params. It is sent under the request name
     * of APP_CONFIG, the endpoint that mAppConfigPostData in initView wraps, so initView must have
     * run first.
     */
    public void obtainConfig(final Activity activity) {
        JsonObject params = FTUtil.getCommonParams(activity);

        mObserverMgr.DispatchObservers(URLConf.CommonURL.APP_CONFIG.getRequestObserverName(), params, this);

    }


    /**
     * Shared success path for every login source. It clears the game flags, parses data into
     * UserIdentityEntity and drops a pending logout user from the list. It then marks the new user
     * first, saves and selects it, and for a registration sends an AppsFlyer
     * af_complete_registration event carrying its open id.
     */
    public void addLoginCallbackEvent() {
        final ObserverManager observerManager = mObserverMgr;
        observerManager.RegisterObserver("LOGIN_CALLBACK_EVENT", new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                mLogin = true;
                SYSARO.getInstance().setGame(false);
                SYSARO.getInstance().setCanGame(false);

                JsonObject res = singal.GetBody();
                JsonObject data = res.get("data").asObject();
                UserIdentityEntity userIdentityEntity = JSONObject.parseObject(data.toString(), UserIdentityEntity.class);
                UserEntity userEntity = FTUtil.getLogoutUserEntity();
                if (userEntity != null) {
                    //避免直接返回登录的时候出现重复用户
                    FTUtil.getUserEntityList().remove(userEntity);
                    FTUtil.setLogoutUserEntity(null);
                }

                UserEntity newUser = userIdentityEntity.getUserEntity();
                newUser.setFirst(true);
                FTUtil.saveUserEntityList(getActivity(), newUser);
                FTUtil.setUserEntity(newUser);
                if (newUser.getRegister() == 1) {
                    AppFlyerSDK.getInstance().trackAppFlyerEvent("af_complete_registration", Json.object().add("af_param_1", newUser.getOpenId()).toString());
                }

                JsonObject completeEventDatas = Json.object();
                completeEventDatas.add("success", true);
                String observerName = SYSARO.getInstance().getObserverName();
                // Dispatches success true to the name SYSARO holds, which login and switchLogin
                // set to LOGIN_STEP_COMPLETE_EVENT and bindAccount sets to BIND_ACCOUNT_EVENT.
                observerManager.DispatchObservers(observerName, completeEventDatas);


            }
        });

    }

    /**
     * Logs the call through Logger, then starts the activity with options. A null intent returns
     * without starting anything.
     */
    public static void safedk_Activity_startActivity_1c49a06a0ef633f5c4105ccd8986fc08(Activity activity, Intent intent, Bundle options) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;Landroid/os/Bundle;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent, options);
    }

    /**
     * Same as the options variant, but starts the activity with the intent alone.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
