/*
 * Wraps Google Sign-In for login and account binding behind a lazily created singleton. The
 * constructor builds sign-in options that request an ID token for the configured Google client id,
 * plus the email. userGoogleLogin and userGoogleBind both open the same sign-in intent under
 * different request codes, and onActivityResult uses that code either to dispatch a login or bind
 * request through ObserverManager or to show a localized error toast. autoGoogleLogin reuses the
 * last cached account for a silent login. Each entry point first checks Play Services, and the
 * bind path reads the CSRF token from the activity it stored.
 */
package com.sysaro.msdk.thirdSdk.googlePay;

import android.app.Activity;
import android.content.Intent;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.ui.activity.GameCenterActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

public class GoogleLoginManager {
    static GoogleLoginManager instance;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions mGoogleSignInOptions;
    /**
     * Request codes that onActivityResult and customEvent use to tell a login result from a bind
     * result.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_BIND_IN = 9003;
    /**
     * Set by userGoogleBind and read in onActivityResult for the CSRF token, so a bind result
     * works only after a bind launched through this class.
     */
    private GameCenterActivity mGameCenterActivity;
    public static GoogleLoginManager getInstance(){
        if (instance==null){
            instance = new GoogleLoginManager();
        }
        return instance;
    }
    /**
     * Requires a Google login way in the app config, whose client id is passed to requestIdToken;
     * the options and the client stay fixed for the singleton's lifetime.
     */
    GoogleLoginManager(){
        // 制定signin选项
        AppConfigEntity.Way loginWay = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE);
        mGoogleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(loginWay.getConfig().getClientId())
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options in mGoogleSignInOptions.
        mGoogleSignInClient = GoogleSignIn.getClient(SYSARO.getInstance().getRootActivity(), mGoogleSignInOptions);

    }

    public void autoGoogleLogin(){
        // Without Play Services, the method stops here with the toast and event from the check and
        // does not open the login view.
        if(!isGooglePlayServicesAvailable()){
            return;
        }
        GoogleSignInAccount googleSignInAccount=GoogleSignIn.getLastSignedInAccount(SYSARO.getInstance().getRootActivity());
        // A cached, unexpired account logs in silently (silence 1) without any UI; otherwise the
        // multi-login view is opened.
        if(googleSignInAccount != null && !googleSignInAccount.isExpired()){
            String loginToken=googleSignInAccount.getIdToken();
            JsonObject jsonObject = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
            jsonObject.add("login_token",loginToken);
            jsonObject.add("userId",googleSignInAccount.getId());
            jsonObject.add("silence",1);
            jsonObject.add("login_way_id", FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE).getId());
            ObserverManager.getInstance().DispatchObservers(new Singal(URLConf.AccountURL.USER_GOOGLE_LOGIN.getRequestObserverName(), jsonObject));
            return;
        }
        SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
    }

    public void logoutGoogle(){
        if(mGoogleSignInClient!=null) {
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(SYSARO.getInstance().getRootActivity());
            // Signs out only when a cached unexpired account exists; the signOut task's result is
            // not awaited.
            if(googleSignInAccount != null && !googleSignInAccount.isExpired()){
                mGoogleSignInClient.signOut();
            }
        }

    }

    /**
     * Launches the sign-in UI with RC_SIGN_IN; any exception while doing so shows a fixed English
     * failure toast.
     */
    public void userGoogleLogin(Activity activity){
        try {
            if(!isGooglePlayServicesAvailable()){
                return;
            }

            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, signInIntent, RC_SIGN_IN);
        }catch (Exception e){
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),"google login failure");
        }

    }

    /**
     * Returns false for any result other than SUCCESS and, each time, shows the localized
     * not-installed toast with _app_ set to google and records an event, so callers don't report
     * the failure again.
     */
    public boolean isGooglePlayServicesAvailable()
    {
        boolean ret = true;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int code = googleApiAvailability.isGooglePlayServicesAvailable(SYSARO.getInstance().getRootActivity());
        if (code != ConnectionResult.SUCCESS)
        {
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("_app_","google");
            String strToast =SOStringUtil.stringResStrFormat("ft_app_not_install", hashMap);
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),strToast);
            ret = false;
            DotEventSend.customEvent(Json.object().set("event_id", "ft_google_login_btn").add("event_content", "google_login_install_error").toString());

        }

        return ret;
    }

    public void userGoogleBind(Activity activity){
        try {
            if(!isGooglePlayServicesAvailable()){
                return;
            }
            // An activity that is not a GameCenterActivity makes this cast throw, which ends in
            // the bind-failure toast below.
            mGameCenterActivity=(GameCenterActivity) activity;
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, signInIntent, RC_BIND_IN);

        }catch (Exception e){
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), "google bind failure");
        }

    }

    /**
     * Records failures only for login requests; codes at or above SIGN_IN_FAILED get the sign-in
     * status name, lower ones the common status name.
     */
    public void customEvent(int statusCode, int requestCode){
        if (RC_SIGN_IN != requestCode){
            return;
        }
        if (statusCode >= GoogleSignInStatusCodes.SIGN_IN_FAILED){
            DotEventSend.customEvent(Json.object().set("event_id", "google_login_error").add("event_content", GoogleSignInStatusCodes.getStatusCodeString(statusCode)).toString());
        }else {
            DotEventSend.customEvent(Json.object().set("event_id", "google_login_error").add("event_content", CommonStatusCodes.getStatusCodeString(statusCode)).toString());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so an activity can forward all of its results here.
        if (requestCode == RC_SIGN_IN ||requestCode == RC_BIND_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when sign-in fails or is cancelled, which switches
                // to the error branch below.
                GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
                String nickname = googleSignInAccount.getDisplayName();
                String userId=googleSignInAccount.getId();
                // The nickname defaults to empty, so the request always carries the field.
                nickname = nickname == null ? "" : nickname;
                String loginToken=googleSignInAccount.getIdToken();
                JsonObject jsonObject = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
                jsonObject.add("login_token",loginToken);
                jsonObject.add("userId",userId);
                jsonObject.add("nickname",nickname);
                jsonObject.add("silence",0);
                jsonObject.add("login_way_id", FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE).getId());
                String observerName = URLConf.AccountURL.USER_GOOGLE_LOGIN.getRequestObserverName();
                // Bind reuses the login payload, adds the CSRF token from the activity saved by
                // userGoogleBind and switches the observer name.
                if (requestCode == RC_BIND_IN){
                    jsonObject.set("csrf_token",mGameCenterActivity.mCsrfToken);
                    observerName = URLConf.AccountURL.USER_GOOGLE_BIND.getRequestObserverName();
                }
                ObserverManager.getInstance().DispatchObservers(new Singal(observerName, jsonObject));
            }catch (ApiException e){
                Activity activity = SYSARO.getInstance().getRootActivity();
                // The message template is filled with _way_ (the login or binding text) and _app_;
                // the key chosen below decides which template is used.
                HashMap<String, String> stringHashMap = new HashMap<>();
                if (requestCode == RC_SIGN_IN){
                    stringHashMap.put("_way_", SOCommonUtil.getRes4StrChar(activity,"ft_account_login"));
                }else {
                    stringHashMap.put("_way_",SOCommonUtil.getRes4StrChar(activity,"ft_binding_account"));
                }
                stringHashMap.put("_app_","google");
                String keyString = "ft_third_login_fail";
                int statusCode = e.getStatusCode();
                // Status 7 gives the network message for both flows; SIGN_IN_FAILED and unlisted
                // codes give the login-fail or authorization-fail key; 12501, 15, 16 and 17 give
                // interrupt for login and cancel for bind, so a bind ending with 12501 shows
                // ft_app_authorized_cancel.
                switch (statusCode){
                    case 7:
                        keyString = "ft_network_connection_error";
                        break;
                    case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                        if (requestCode == RC_SIGN_IN){
                            keyString = "ft_third_login_fail";
                        }else {
                            keyString = "ft_app_authorized_fail";
                        }
                        break;
                    case 12501:
                    case 15:
                    case 16:
                    case 17:
                        if (requestCode == RC_SIGN_IN){
                            keyString = "ft_app_authorized_interrupt";
                        }else {
                            keyString = "ft_app_authorized_cancel";
                        }
                        break;
                    default:
                        if (requestCode == RC_SIGN_IN){
                            keyString = "ft_third_login_fail";
                        }else {
                            keyString = "ft_app_authorized_fail";
                        }
                }
                String toastString =SOStringUtil.stringResStrFormat(keyString, stringHashMap);
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),toastString);
                // Bind failures still show the toast, but customEvent records nothing for them.
                customEvent(e.getStatusCode(), requestCode);
            }

        }
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // The request code passed through here is the one onActivityResult later matches.
        activity.startActivityForResult(intent, requestCode);
    }
}
