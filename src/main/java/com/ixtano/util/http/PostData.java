/*
 * Binds one URLConf.Behaviour to a pair of observer channels and serves as the HTTP callback for
 * that behaviour's requests. Each constructor reads the request and receive observer names from
 * the behaviour and registers a request observer. A Singal dispatched on the request name builds
 * SORequestParams from its body and strips account fields for login-type behaviours. It then
 * either starts a captcha check or posts directly through SOHttpConnection, with this object as
 * the callback. onSuccess dispatches parsed JSON on the receive name, shows a toast, or reacts to
 * codes 503 and 504, while onHttpError may redispatch the saved params after one second.
 * unRegisterPostObserver drops both observer registrations and the captcha listener this instance
 * installed.
 */
package com.ixtano.util.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.CaptachaCallback;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.custom.view.NotNetworkDialog;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.thirdSdk.yidun.YiDunSDK;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.toast.SOToastUtil;

public class PostData implements SOCallBack.SOCommonCallBack<String> {
    boolean isAnimate = false;
    ObserverManager mObserverMgr = ObserverManager.getInstance();
    /**
     * Defaults to true. When false, the send paths and onFinished leave the progress indicator
     * alone.
     */
    boolean isShowProgress = true;
    /**
     * Set true in onHttpError while a delayed retry is pending, and cleared by onSuccess and
     * onCodeError. This class only stores it and exposes it.
     */
    boolean isCycling;
    Activity mActivity;
    View mView;
    /**
     * Params of the latest request. The captcha success path and the delayed retries reuse this
     * same object, so it must be set before either of them runs.
     */
    SORequestParams mSoRequestParams;
    /**
     * Created on first need and kept, so unRegisterPostObserver can detach it only while the SDK
     * still holds this exact instance.
     */
    CaptachaCallback mCaptachaCallback;
    String mReceiveOb;
    String mRequestOb;
    URLConf.Behaviour mBehaviour;
    /**
     * When true, each request goes through a captcha check first instead of posting right away.
     */
    boolean isValidate;
    /**
     * When true, onSuccess forwards every response except codes 503 and 504 to the receive
     * observer, whatever its errcode.
     */
    boolean isErrorCall;

    /**
     * Validation comes only from the behaviour here, isErrorCall stays false, and progress is
     * shown.
     */
    public PostData(Activity mActivity, View frame, URLConf.Behaviour behaviour) {
        mView = frame;
        this.mActivity = mActivity;
        mBehaviour = behaviour;
        mReceiveOb = behaviour.getReceiveObserverName();
        mRequestOb = behaviour.getRequestObserverName();
        isValidate = behaviour.isValidate();
        initRequestObserver();
    }


    public PostData(Activity mActivity, View frame, URLConf.Behaviour behaviour, boolean isErrorCall) {
        mView = frame;
        this.mActivity = mActivity;
        mBehaviour = behaviour;
        mReceiveOb = behaviour.getReceiveObserverName();
        mRequestOb = behaviour.getRequestObserverName();
        isValidate = behaviour.isValidate();
        this.isErrorCall = isErrorCall;
        initRequestObserver();
    }

    /**
     * The validate argument is OR-ed with the behaviour's own flag, so passing false cannot switch
     * off a captcha the behaviour requires.
     */
    public PostData(Activity mActivity, View frame, URLConf.Behaviour mBehaviour, boolean isErrorCall, boolean isValidate) {
        mView = frame;
        this.mActivity = mActivity;
        this.mBehaviour = mBehaviour;
        mReceiveOb = mBehaviour.getReceiveObserverName();
        mRequestOb = mBehaviour.getRequestObserverName();
        this.isErrorCall = isErrorCall;
        this.isValidate =  mBehaviour.isValidate() || isValidate ;
        initRequestObserver();
    }

    /**
     * This is the only constructor that can turn off the progress indicator. Validation is
     * combined the same way as in the constructor above.
     */
    public PostData(Activity mActivity, View frame, URLConf.Behaviour behaviour, boolean isErrorCall, boolean isValidate, Boolean isShowProgress) {
        mView = frame;
        this.mActivity = mActivity;
        mBehaviour = behaviour;
        mReceiveOb = behaviour.getReceiveObserverName();
        mRequestOb = behaviour.getRequestObserverName();
        this.isErrorCall = isErrorCall;
        this.isShowProgress = isShowProgress;
        this.isValidate = mBehaviour.isValidate() || isValidate;
        initRequestObserver();
    }

    public boolean isValidate() {
        return isValidate;
    }

    public void setValidate(boolean validate) {
        isValidate = validate;
    }

    public View getView() {
        return mView;
    }

    public boolean isCycling() {
        return isCycling;
    }

    public void setCycling(boolean cycling) {
        isCycling = cycling;
    }

    /**
     * The observer is created with mView so it can later be unregistered by view under the same
     * name.
     */
    void initRequestObserver() {
        Observer mRequestObserver = new Observer(mView) {
            @Override
            public void Invoke(final Singal singal) {
                // The connectivity check is bypassed only for app query and app config behaviours
                // while the SDK reports game mode. Every other request needs network access or
                // falls through to the retry dialog.
                if ((SYSARO.getInstance().isGame() && (mBehaviour.equals(URLConf.CommonURL.APP_QUERY) || mBehaviour.equals(URLConf.CommonURL.APP_CONFIG))) || SONetworkUtil.isNetworkAvailableX(mActivity)) {
                    SORequestParams soRequestParams = new SORequestParams(mBehaviour, singal.GetBody());
                    // Saved on the instance so the captcha success path and error retries can
                    // resend it.
                    mSoRequestParams = soRequestParams;
                    // Runs before both send branches, so login-type requests go out without
                    // account fields.
                    deleteAccount(soRequestParams);
                    if (isValidate) {
                        setCaptachaCallback();
                        // Sending is deferred here: onValidateSuccess posts the request once the
                        // captcha yields a token.
                        YiDunSDK.getInstance().valiateCaptcha(mActivity);
                    } else {
                        // The view given to the constructor must be a BaseRelative, or this cast
                        // throws.
                        BaseRelative relative = (BaseRelative) getView();
                        if(isShowProgress){
                            FTUtil.showProgress(relative.getActivity());
                        }
                        // Uses the overload without a timeout, which encrypts the body and uses
                        // the 8000 ms default.
                        SOHttpConnection.post(mActivity, mSoRequestParams, PostData.this);
                    }
                } else {
                    NotNetworkDialog.Bulider bulider = new NotNetworkDialog.Bulider(mActivity);
                    bulider.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry redispatches the same Singal to this view, so this observer
                            // runs again and rechecks the network.
                            ObserverManager.getInstance().DispatchObservers(singal, mView);
                            dialog.dismiss();
                        }
                    }).setCloseNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    bulider.create().show();
                }

            }
        };
        mObserverMgr.RegisterObserver(mRequestOb, mRequestObserver);

    }

    /**
     * 删除账号信息（登录类请求不携带 access_token 和 open_id）
     *
     * @param params 请求参数
     */
    public void deleteAccount(SORequestParams params) {
        // Matches by equals against a fixed set of login, verify-code and password-reset
        // behaviours. Params for any other behaviour are left untouched.
        if (mBehaviour.equals(URLConf.AccountURL.USER_GET_USER_BY_UDID)
                || mBehaviour.equals(URLConf.AccountURL.USER_LINE_LOGIN)
                || mBehaviour.equals(URLConf.AccountURL.USER_LOGIN)
                || mBehaviour.equals(URLConf.AccountURL.USER_FACEBOOK_LOGIN)
                || mBehaviour.equals(URLConf.AccountURL.USER_GOOGLE_LOGIN)
                || mBehaviour.equals(URLConf.AccountURL.USER_APPLE_LOGIN)
                || mBehaviour.equals(URLConf.AccountURL.USER_FORGET_PASSWORD_VERIFY_CODE)
                || mBehaviour.equals(URLConf.CommonURL.USER_SENDER_VERIFY_CODE)
                || mBehaviour.equals(URLConf.AccountURL.USER_FORGET_PASSWORD)
                || mBehaviour.equals(URLConf.AccountURL.USER_FORGET_PASSWORD_MODIFY)) {
            params.getmParams().remove("access_token");
            params.getmParams().remove("open_id");
        }
    }

    public SORequestParams getSoRequestParams() {
        return mSoRequestParams;
    }

    public void unRegisterPostObserver() {
        // Clears the SDK callback only when it still points to this instance, so another PostData
        // that installed its own listener keeps it.
        if (mCaptachaCallback != null && YiDunSDK.getInstance().getCaptachaCallback() == mCaptachaCallback) {
            mCaptachaCallback = null;
            YiDunSDK.getInstance().setCaptachaCallback(mCaptachaCallback);
        }
        mObserverMgr.UnRegisterObserver(mReceiveOb, mView);
        mObserverMgr.UnRegisterObserver(mRequestOb, mView);
    }

    public void setCaptachaCallback() {
        // 判断，如果这个对象改变，我们就重新设置。
        if (mCaptachaCallback != null) {
            if (YiDunSDK.getInstance().getCaptachaCallback() != mCaptachaCallback) {
                YiDunSDK.getInstance().setCaptachaCallback(mCaptachaCallback);
            }
        } else {
            // The first call builds the listener and installs it. Later calls only reinstall it if
            // the SDK now holds a different one.
            mCaptachaCallback = new CaptachaCallback() {

                @Override
                public void onValidateSuccess(String result, String token, String msg) {
                    Log.d(this.getClass().getName(), "onValidateSuccess");
                    // 写入验证结果并重新发送请求
                    getSoRequestParams().getmParams().set("validate", token);
                    BaseRelative relative = (BaseRelative) getView();
                    // Shown only when isShowProgress is true, the same flag onFinished checks.
                    if (isShowProgress) {
                        FTUtil.showProgress(relative.getActivity());
                    }
                    // Resends the stored params, now carrying the validate token, through the same
                    // encrypted post path.
                    SOHttpConnection.post(mActivity, mSoRequestParams, PostData.this);
                }

                @Override
                public void onValidateFailure(String result, String validate, String msg) {
                    // On failure the request is not resent; only the SDK's message is shown.
                    SOToastUtil.toastShow(mActivity, msg);
                }

                @Override
                public void onReady() {
                }

                @Override
                public void onError(int ext, String msg) {
                    SOToastUtil.toastShow(mActivity, SOCommonUtil.getRes4Str(mActivity, "ft_yd_captach_error"));
                }

                @Override
                public void onClose(int ext) {

                }
            };
            YiDunSDK.getInstance().setCaptachaCallback(mCaptachaCallback);
        }

    }

    public String getmReceiveOb() {
        return mReceiveOb;
    }

    public String getmRequestOb() {
        return mRequestOb;
    }

    @Override
    public void onSuccess(String result) {
        // Cleared first, so any successfully delivered response ends the cycling state.
        setCycling(false);
        try {
            // A parse failure, or any exception from the branches below, lands in the catch and is
            // only logged.
            JsonObject json = Json.parse(result).asObject();

            // Runs before branching, so each parsed response is reported whatever its code.
            DotSendEvent(json);

            // A missing errcode reads as -1. That falls through to the toast branch unless
            // isErrorCall is set.
            int code = json.getInt("errcode", -1);
            // 服务器端返回错误处理
            if (code == 503) {
                // 服务端要求验证码验证
                String msg = json.getString("errmsg", "");
                // This only installs the captcha listener; the request is not resent here.
                setCaptachaCallback();
                SOToastUtil.toastShow(mActivity, msg);
            } else if (code == 504) {
                // Code 504 needs a running LoginActivity. Without one, the response is dropped
                // with no message.
                LoginActivity loginActivity = ActivityCollector.getActivity(LoginActivity.class);
                if (loginActivity != null) {
                    BaseRelative relative = (BaseRelative) getView();
                    loginActivity.switchRelative(relative.getName(), "VALIDATION_BIND_PHONE_VIEW", mSoRequestParams.getmParams().toString());
                }
            } else if (isErrorCall) {
                //错误请求请。则绑定错误信息
                mObserverMgr.DispatchObservers(new Singal(mReceiveOb, json), mView);
            } else if (code == 0) {
                //走正确流程
                mObserverMgr.DispatchObservers(new Singal(mReceiveOb, json), mView);
            } else {
                // Reached only when isErrorCall is false and errcode is not 0, 503 or 504. For
                // example, errcode 1001 shows its errmsg over the root activity.
                String msg = json.getString("errmsg", "");
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), msg);
            }

        } catch (Exception e) {
            SOLogUtil.i(mView.getClass().getName(), e.toString(), FTUtil.isDebug());
            e.printStackTrace();
        }
    }

    public void DotSendEvent(JsonObject json) {
        int code = json.getInt("errcode", -1);
        if (!mBehaviour.equals(URLConf.CommonURL.APP_QUERY)) {
            JsonObject obj = Json.object();
            obj.set("errcode", code);
            // The event id is "url_" plus the behaviour's base URL, and the content is a JSON
            // string holding only errcode. Responses for app query are not reported.
            DotEventSend.customEvent(Json.object().set("event_id", "url_" + mBehaviour.getBaseUrl())
                    .add("event_content", obj.toString()).toString());
        }
    }

    @Override
    public void onHttpError(Throwable ex, boolean isOnCallback) {
        // Maps the exception class to a status by exact class name. Any other exception class
        // yields null.
        SOHttpConnection.HTTP_ERROR_STATUS httpStatus = SOHttpConnection.HTTP_ERROR_STATUS.getHttpStatus(ex.getClass());

        // Config and query behaviours retry every second without limit, and they skip the tip
        // toast and the progress cancel.
        if (mBehaviour.equals(URLConf.CommonURL.APP_CONFIG) || mBehaviour.equals(URLConf.CommonURL.APP_QUERY)) {
            // 如果是配置。 则无限循环
            setCycling(true);
            // Handler() binds to the calling thread's looper. That is the UI thread, because
            // httpError posts this callback there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Dispatches the stored params on the request observer name instead of calling
                    // SOHttpConnection directly.
                    mObserverMgr.DispatchObservers(getmRequestOb(), getSoRequestParams().getmParams(), getView());
                }
            }, 1000);
        } else {
            // The progress indicator is cancelled here even when isShowProgress is false.
            FTUtil.cancelProgress();

            getTips(httpStatus);
            // 设置了循环多次的话。就一直重复调用
            if (!mBehaviour.isCycle()) {
                SOLogUtil.i(mView.getClass().getName(), ex.toString(), FTUtil.isDebug());
            } else {
                // 设置为true
                setCycling(true);
                // 重新请求
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same one-second redispatch as the config branch, applied to behaviours
                        // marked as cycling.
                        mObserverMgr.DispatchObservers(getmRequestOb(), getSoRequestParams().getmParams(), getView());
                    }
                }, 1000);
                SOLogUtil.i(mView.getClass().getName(), ex.toString(), FTUtil.isDebug());
            }
        }
    }

    /**
     * 通过错误状态获取加载提示信息
     *
     * @param status 配置兼容封装类错误状态
     */
    public void getTips(SOHttpConnection.HTTP_ERROR_STATUS status) {
        if (status != null && status.equals(SOHttpConnection.HTTP_ERROR_STATUS.HTTP_TIME_OUT) && !(status.equals(SOHttpConnection.HTTP_ERROR_STATUS.HTTP_TIME_OUT))) {
            return;
        }
        // Uses the behaviour's own tip resource name when it is set, otherwise the generic
        // reset-network string. Either name is resolved through getRes4Str.
        String error = mBehaviour.getErrorTips();
        if (!TextUtils.isEmpty(error)) {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, error));
        } else {
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(mActivity, "ft_tip_reset_network"));
        }
    }

    @Override
    public void onCodeError(SOCallBack.CodeErrorException cex) {
        // Non-200 HTTP responses end here. They are only logged, with no toast and no retry.
        setCycling(false);
        SOLogUtil.i(mView.getClass().getName(), cex.toString(), FTUtil.isDebug());
    }

    @Override
    public void onFinished() {
        // Called after a handled success or after the final address attempt. It is guarded by the
        // same flag as the showProgress calls.
        if(isShowProgress){
            FTUtil.cancelProgress();
        }
    }
}
