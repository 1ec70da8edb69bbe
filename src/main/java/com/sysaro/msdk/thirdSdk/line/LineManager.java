/*
 * Bridges the game SDK to LINE. It reads the LINE channel id and login-way id from the app config,
 * launches LINE's login screen for either sign-in or account binding, and turns the returned
 * result into a request sent through ObserverManager or a localized toast. A lazily created
 * singleton holds one static LineApiClient, built from the root activity and used for silent login
 * and logout. Callers start a flow with lineLogin or lineBind and then must forward the host
 * activity's onActivityResult here; the request code (1 or 2) is what separates the two flows.
 * Sharing opens a line.me share URL in a view intent.
 */
package com.sysaro.msdk.thirdSdk.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.ShareEntity;
import com.sysaro.msdk.entity.ShareListEntity;
import com.sysaro.msdk.ui.activity.GameCenterActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.safedk.android.utils.Logger;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LineManager {


    /**
     * Shared instance created on the first getInstance call; onDestroy clears it, so the next call
     * builds a new manager and a new API client.
     */
    public static LineManager lineManager = null;

    /**
     * Request code for a plain login; onActivityResult and customEvent use it to tell a login
     * result from a binding result.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Set only by lineBind; onActivityResult reads its mCsrfToken when a successful bind result
     * arrives.
     */
    private GameCenterActivity mGameCenterActivity;

    /**
     * Static, so each newly constructed LineManager replaces the client built by the previous one.
     */
    private   static  LineApiClient lineApiClient = null;

    /**
     * Request code for binding; results carrying it go to the bind observer and use the
     * bind-specific toast keys.
     */
    private    static  final  int  REQUEST_BIND_CODE = 2 ;



    /**
     * Returns the shared manager, building it on first use; building it also builds the LINE API
     * client.
     */
    public static LineManager getInstance() {

        if (lineManager == null) {

            lineManager = new LineManager();

        }

        return lineManager;
    }

    /**
     * The client is built with the root activity and the configured channel id, which is an empty
     * string when no LINE login way is configured.
     */
    LineManager() {

        lineApiClient = new LineApiClientBuilder(  SYSARO.getInstance().getRootActivity() , getChannelId() ).build();

    }


    /**
     * Looks up the LINE entry among the configured login ways and returns an empty string, never
     * null, when the entry or its channel id is missing, so callers can test isEmpty directly.
     */
    public String getChannelId() {

        String channelId = "";

        AppConfigEntity.Way wayConfig = FTUtil.getAppConfigEntity().getLoginWay( AppConfigEntity.LoginWayType.LOGIN_WAY_LINE );

        if (wayConfig != null) {

            if (wayConfig.getConfig().getChannelId() != null) {
                channelId = wayConfig.getConfig().getChannelId();
            }

        }

        return channelId;
    }


    /**
     * Only the first share entry is used, and its share way picks the query parameter (text, image
     * or link). shareSuccess is reported with an empty string right after the intent is started,
     * not after LINE confirms anything. Any other share way starts nothing and reports nothing.
     */
    public void share(  ShareListEntity shareListEntity  ) {

        ShareEntity shareEntity = shareListEntity.getShares().get(0);

        if (shareEntity != null) {

            if (shareEntity.getShareWay() == ShareEntity.SHARE_WAY.TEXT) {
                // Uri.encode escapes spaces and reserved characters; for example, a desc of "a
                // b&c" becomes text=a%20b%26c.
                Uri uri = Uri.parse("https://line.me/R/share?text=" + Uri.encode(shareEntity.getDesc()) );
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(SYSARO.getInstance().getRootActivity() , intent);



                SYSARO.getInstance().getCallback().shareSuccess(   "" );


            } else if ( shareEntity.getShareWay() == ShareEntity.SHARE_WAY.PHOTO) {
                Uri uri = Uri.parse("https://line.me/R/share?image=" + Uri.encode(shareEntity.getImageUrl()) );
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(SYSARO.getInstance().getRootActivity() , intent);

                SYSARO.getInstance().getCallback().shareSuccess(   "" );

            } else if ( shareEntity.getShareWay() == ShareEntity.SHARE_WAY.LINK) {
                Uri uri = Uri.parse("https://line.me/R/share?link=" + Uri.encode(shareEntity.getTargetUrl()) );
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(SYSARO.getInstance().getRootActivity() , intent);

                SYSARO.getInstance().getCallback().shareSuccess(   "" );

            }

        }

    }


    /**
     * Returns the id of the configured LINE login way, or an empty string when none is configured;
     * it is sent as login_way_id with every login and bind request.
     */
    public String getLoginWayId() {

        String loginWayId = "";

        AppConfigEntity.Way wayConfig = FTUtil.getAppConfigEntity().getLoginWay( AppConfigEntity.LoginWayType.LOGIN_WAY_LINE );

        if (wayConfig != null) {
            loginWayId = wayConfig.getId();
        }

        return loginWayId;
    }

    /**
     * Starts LINE's login activity from the given activity with request code 1, asking for
     * profile, OpenID and email scopes. The result returns through that activity's
     * onActivityResult, which must be forwarded here. The view only supplies the context for the
     * intent, and exceptions are logged and swallowed, so the caller sees no error.
     */
    public void lineLogin(  Activity activity, View view ) {

        try {

            String channelId = getChannelId();

            // Without a channel id no login intent can be built, so a toast is shown on the root
            // activity and nothing is launched.
            if (channelId.isEmpty() == true) {
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), "请配置line 参数");
                return;
            }

            LineAuthenticationParams lineAuthenticationParams = new LineAuthenticationParams.Builder()
                    .scopes( Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                    .nonce("<a randomly-generated string>")
                    .build();

            Intent loginLineIntent = LineLoginApi.getLoginIntent(
                    view.getContext() ,
                    channelId,
                    lineAuthenticationParams
            );

            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
                    activity ,
                    loginLineIntent ,
                    REQUEST_CODE
            );

        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }


    }

    /**
     * Opens the same login screen as lineLogin but with request code 2, so the result is handled
     * as an account bind. The cast requires a GameCenterActivity and runs before the try block, so
     * any other activity throws ClassCastException to the caller.
     */
    public void lineBind( Activity activity , View view ) {

        mGameCenterActivity = (GameCenterActivity) activity;

        try {

            String channelId = getChannelId();

            if (channelId.isEmpty() == true) {
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), "请配置line 参数");
                return;
            }

            LineAuthenticationParams lineAuthenticationParams = new LineAuthenticationParams.Builder()
                    .scopes(  Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL) )
                    .nonce("<a randomly-generated string>")
                    .build();

            Intent loginLineIntent = LineLoginApi.getLoginIntent(
                    view.getContext(),
                    channelId,
                    lineAuthenticationParams
            );

            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
                    activity ,
                    loginLineIntent ,
                    REQUEST_BIND_CODE
            );

        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }

    }

    /**
     * Silent login from the cached token. If the client has no usable access token, or its expiry
     * is zero, the multi-login view opens instead. Otherwise the token goes to the LINE login
     * observer without showing LINE's screen.
     */
    public void autoLineLogin() {

        LineApiResponse<LineAccessToken> accessToken = lineApiClient.getCurrentAccessToken();

        if (accessToken == null || !accessToken.isSuccess()) {

             SYSARO.getInstance().goToActivityView( LoginActivity.class , "" , "MUTIL_LOGIN_VIEW" );

        } else {

            LineAccessToken accessTokenData = accessToken.getResponseData();

            if (accessTokenData.getExpiresInMillis() == 0 ) {

                SYSARO.getInstance().goToActivityView( LoginActivity.class , "" , "MUTIL_LOGIN_VIEW" );

            } else {

                JsonObject datajson = FTUtil.getCommonParams( SYSARO.getInstance().getRootActivity() );
                datajson.set("token" , accessTokenData.getTokenString() );
                // A silence value of 1 marks this request as automatic; onActivityResult sends 0
                // for interactive logins.
                datajson.set("silence" , 1  );
                datajson.set("login_way_id" , getLoginWayId()  );

                ObserverManager.getInstance().DispatchObservers( URLConf.AccountURL.USER_LINE_LOGIN.getRequestObserverName() , datajson );

            }

        }

    }


    /**
     * Clears the LINE session held by the client; nothing happens while no client has been built.
     */
    public void lineLogout() {

        if (  lineApiClient != null  ) {


            lineApiClient.logout();

        }


    }

    /**
     * Reports a failed plain login as a line_login_error event whose content is the response
     * code's name. Successes and every bind result are skipped; for example, (NETWORK_ERROR, 1)
     * sends "NETWORK_ERROR", while (CANCEL, 2) sends nothing.
     */
    public void customEvent( LineApiResponseCode lineApiResponseCode , int requestCode ) {

        if ( REQUEST_CODE != requestCode || lineApiResponseCode == LineApiResponseCode.SUCCESS ) {
            return;
        }

        JsonObject object = Json.object();
        object.set("event_id", "line_login_error");
        object.add("event_content", lineApiResponseCode.toString());

        DotEventSend.customEvent( object.toString() );

    }



    /**
     * Handles request codes 1 and 2 and only logs any other code. keyString starts as the generic
     * failure key, each case narrows it, and an empty key suppresses the toast. params carries the
     * flow name (the login or binding resource string) and the app name "line" into the message.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data  ) {


        if ( requestCode == REQUEST_CODE || requestCode == REQUEST_BIND_CODE ) {

            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            Activity activity = SYSARO.getInstance().getRootActivity();

            Map<String, String> params = new HashMap<>();

            if ( requestCode == REQUEST_CODE ) {
                params.put("_way_", SOCommonUtil.getRes4StrChar(activity, "ft_account_login"));
            } else {
                params.put("_way_", SOCommonUtil.getRes4StrChar(activity, "ft_binding_account"));
            }

            params.put("_app_", "line");

            String keyString = "ft_third_login_fail";

            switch (result.getResponseCode()) {

                case SUCCESS:

                    // A success never shows a toast, even when the token is null and no request is
                    // sent.
                    keyString = "";

                    // On success the credential's token string becomes the request token, and the
                    // profile display name is sent as nickname.
                    String token = result.getLineCredential().getAccessToken().getTokenString();

                    if ( token != null) {

                        JsonObject  datajson = FTUtil.getCommonParams( SYSARO.getInstance().getRootActivity()  );

                        String nickname = result.getLineProfile().getDisplayName();

                        datajson.set("token" , token  );
                        datajson.set("nickname" , nickname );
                        datajson.set("silence" , 0 );
                        datajson.set("login_way_id" , getLoginWayId() );

                        String observerName = URLConf.AccountURL.USER_LINE_LOGIN.getRequestObserverName();

                        // A bind also sends the csrf token of the activity saved by lineBind, and
                        // goes to the bind observer instead of the login observer.
                        if ( requestCode == REQUEST_BIND_CODE ) {

                            datajson.set("csrf_token" ,   mGameCenterActivity.mCsrfToken );
                            observerName = URLConf.AccountURL.USER_LINE_BIND.getRequestObserverName();


                        }

                        ObserverManager.getInstance().DispatchObservers( observerName , datajson );

                    }




                break;

                // A cancel uses a different key for login than for binding.
                case CANCEL:

                   if (  requestCode == REQUEST_CODE ) {

                       keyString = "ft_app_authorized_interrupt";
                   }  else {

                       keyString = "ft_app_authorized_cancel";

                   }

                    break;

                case INTERNAL_ERROR:
                case SERVER_ERROR:
                case NETWORK_ERROR:
                    keyString = "ft_network_connection_error";
                    break;
                // For a plain login, this case and the default keep the generic
                // ft_third_login_fail key; only binding switches to ft_app_authorized_fail.
                case AUTHENTICATION_AGENT_ERROR:

                    if (  requestCode != REQUEST_CODE ) {

                        keyString = "ft_app_authorized_fail";
                    }

                    break;

                default:

                    if (  requestCode != REQUEST_CODE ) {

                        keyString = "ft_app_authorized_fail";
                    }

                    break;
            }

            // Called for every result, including successes, which customEvent filters out itself.
            customEvent( result.getResponseCode() , requestCode );

            if (!keyString.isEmpty()) {

                String msg = SOStringUtil.stringResStrFormat( keyString , params );
                SOToastUtil.toastShow( SYSARO.getInstance().getRootActivity() , msg );

            }


        } else {
            Log.e("ERROR", "Unsupported Request");
        }


    }

    /**
     * Drops only the static instance; the static client stays in place until another manager is
     * constructed.
     */
    public void onDestroy () {

        lineManager = null ;


    }

    /**
     * Logs the call through Logger, then starts the activity for a result. A null intent is
     * silently ignored, so no result comes back for it.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221( Activity activity , Intent intent , int requestCode ) {

        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");

        if ( intent == null ) {
            return;
        }

        activity.startActivityForResult( intent , requestCode );

    }

    /**
     * Same wrapper as above for startActivity: logs the call, ignores a null intent, and otherwise
     * starts it.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533( Activity activity , Intent intent ) {

        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

        if ( intent == null ) {
            return;
        }

        activity.startActivity( intent );

    }

}
