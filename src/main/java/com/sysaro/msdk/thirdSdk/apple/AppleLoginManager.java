/*
 * Runs the Sign in with Apple web flow for login and for account binding. The constructor builds a
 * fixed authorization URL from AppConstants and the configured client id. getLoginUrl appends a
 * fresh nonce, and the caller is expected to call setAppleTye and open that URL before the
 * redirect reaches dealWithApple. dealWithApple parses the callback fragment with getUrlValues,
 * then either handles a reported error or dispatches a login or bind request through
 * ObserverManager carrying the id_token, the stored nonce and a one-day expiry. autoLoginApple
 * replays a saved token silently, and logoutApple sets the expiry of saved Apple entries to "0".
 */
package com.sysaro.msdk.thirdSdk.apple;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.SYSAROInfo;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.activity.GameCenterActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.toast.SOToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppleLoginManager {
    /**
     * Base authorization URL, built once in the constructor; the app config it reads, including
     * the client id, is not read again later.
     */
    String mConstanceUrl;
    /**
     * Nonce from the most recent getLoginUrl call; dealWithApple sends this value, so the URL the
     * user opened and the callback must come from the same call.
     */
    String mNonce;
    public enum AppleType{
        Login,
        Bind
    }

    /**
     * Picks the login or bind branch in dealWithApple; while it is null, callbacks are ignored.
     */
    AppleType currentType;

    static AppleLoginManager appleLoginManager;

    /**
     * Created lazily on first call; the constructor builds the URL from the app config, so that
     * config must already be available.
     */
    public static AppleLoginManager getInstance(){
        if(appleLoginManager == null){
            appleLoginManager  = new AppleLoginManager();
        }
        return appleLoginManager;
    }

    public AppleLoginManager(){
        mConstanceUrl = getConstanceUrl();
    }

    public String getConstanceUrl() {
        // HashMap iteration order sets the parameter order, so it is not fixed; values are
        // appended without encoding, which is why the constants carry their own percent-escapes
        // such as %20.
        Map<String,String> dic=new HashMap<>();

        dic.put("response_type",AppConstants.RESPONSE_TYPE);
        dic.put("v",AppConstants.VERSION);
        dic.put("scope",AppConstants.SCOPE);
        dic.put("state",AppConstants.STATE);
        dic.put("redirect_uri",AppConstants.REDIRECT_URI);
        dic.put("response_mode",AppConstants.RESPONSE_MODE);
        AppConfigEntity.Way loginWay = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE);

        // With no Apple login way configured, client_id is left out of the URL entirely.
        if (loginWay != null){
            dic.put("client_id", loginWay.getConfig().getClientId());
        }
        StringBuffer authUrl = new StringBuffer(AppConstants.AUTHURL+"?");

        for(Map.Entry<String, String> entry : dic.entrySet()){
            authUrl.append(String.format("%s=%s&", entry.getKey(),entry.getValue()));
        }
        // Drops the trailing '&' left by the last entry; the map always holds at least six
        // entries, so there is always one to drop.
        return authUrl.subSequence(0,authUrl.length()-1).toString();
    }

    public String getLoginUrl() {
        // Each call replaces the stored nonce with a new 16-character value, so after two calls
        // dealWithApple sends the second nonce.
        mNonce = getRandomValue(16);
        return mConstanceUrl + "&nonce=" + mNonce;
    }

    public String getNonce() {
        return mNonce;
    }

    public void setAppleTye(AppleType type){
        currentType = type;
    }

    public AppleType getAppleType(){
        return currentType ;
    }

    public void dealWithApple(GameCenterActivity gameCenterActivity, String url) throws UnsupportedEncodingException {
        // Callbacks that arrive before setAppleTye are dropped without parsing the URL.
        if (currentType == null) {return;}
        Map<String, String> values = getUrlValues(url);
        // Only a user cancel changes the UI: bind returns to the web view and login closes the
        // activity; any other error just records a web-error event and leaves the screen as it is.
        if(values.containsKey("error")){
            if (values.get("error").equals("user_cancelled_authorize")){
                if (currentType.equals(AppleType.Bind)){
                    SOToastUtil.toastShow(gameCenterActivity, SOCommonUtil.getRes4StrChar(gameCenterActivity,"ft_tip_apple_bind_cancel"));
                    gameCenterActivity.switchToOneWebView();
                }else {
                    SOToastUtil.toastShow(gameCenterActivity,SOCommonUtil.getRes4StrChar(gameCenterActivity,"ft_app_authorized_interrupt"));
                    gameCenterActivity.finish();
                }
                DotEventSend.customEvent(Json.object().set("event_id", "apple_login_error").add("event_content", "apple_login_operate_quit").toString());
            }else {
                DotEventSend.customEvent(Json.object().set("event_id", "apple_login_error").add("event_content", "apple_login_web_error").toString());
            }
            return;
        }
        AppConfigEntity.Way loginWay = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE);
        // Login closes the activity before dispatching; silence 0 marks a sign-in the user drove.
        if (currentType.equals(AppleType.Login)){
            gameCenterActivity.finish();
            JsonObject jsonObject = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
            // Expiry is the current time in seconds plus 86400 (one day), so at 1700000000 s it is
            // stored as "1700086400"; autoLoginApple later multiplies it by 1000 to compare it
            // against milliseconds.
            jsonObject.set("token",values.get("id_token"))
                    .set("nonce",getNonce()).set("silence",0)
                    .set("token_expiration_time",String.valueOf(System.currentTimeMillis()/1000+86400))
                    .set("login_way_id",loginWay.getId());
            if (values.get("nickname") != null){
                // Only the nickname is URL-decoded; the id_token is passed on exactly as it
                // appears in the fragment.
                jsonObject.set("nickname", URLDecoder.decode(values.get("nickname"),"utf-8"));
            }
            ObserverManager.getInstance().DispatchObservers(new Singal(URLConf.AccountURL.USER_APPLE_LOGIN.getRequestObserverName(), jsonObject));
        }else if (currentType.equals(AppleType.Bind)){
            JsonObject jsonObject = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
            jsonObject.set("token",values.get("id_token"))
                    .set("nonce",getNonce()).set("csrf_token",gameCenterActivity.mCsrfToken)
                    .set("token_expiration_time",String.valueOf(System.currentTimeMillis()/1000+86400))
                    .set("login_way_id",loginWay.getId());
            if (values.get("nickname") != null){
                jsonObject.set("nickname", URLDecoder.decode(values.get("nickname"),"utf-8"));
            }
            ObserverManager.getInstance().DispatchObservers(new Singal(URLConf.AccountURL.USER_APPLE_BIND.getRequestObserverName(), jsonObject));

        }
    }



    /**
     * Replays the saved Apple token with silence 1; a missing or past expiry sends the user to the
     * multi-login view instead.
     */
    public void autoLoginApple(){
        AppConfigEntity.Way loginWay = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE);
        UserEntity userEntity =  FTUtil.getZeroUserEntity();
        JsonObject jsonObject = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());

        if (userEntity.getTokenExpirationTime() == null || userEntity.getTokenExpirationTime().isEmpty()){
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
            return;
        }
        // The stored expiry is in seconds, so "1700086400" becomes 1700086400000 ms for the
        // comparison below.
        long oldTime = Long.valueOf(userEntity.getTokenExpirationTime())*1000;

        if (System.currentTimeMillis() > oldTime){
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
            return;
        }
        jsonObject.set("token",userEntity.getIdToken())
                .set("nonce",userEntity.getNonce()).set("silence",1)
                .set("token_expiration_time",userEntity.getTokenExpirationTime())
                .set("login_way_id",loginWay.getId());
        ObserverManager.getInstance().DispatchObservers(URLConf.AccountURL.USER_APPLE_LOGIN.getRequestObserverName(), jsonObject);
    }

    /**
     * Marks Apple entries as expired rather than removing them; an entity holding "0" fails
     * autoLoginApple's time check, since 0 ms is before any current time.
     */
    public void logoutApple(){
        List<UserEntity> userEntityList = FTUtil.getUserEntityList();
        if(userEntityList.size() > 0){
            for (UserEntity userEntity : userEntityList){
                String loginWay = userEntity.getLoginWay();
                if(loginWay != null && loginWay.equals(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE.getLogWay())){
                    userEntity.setTokenExpirationTime("0");
                }
            }
        }
    }


    public Map<String,String> getUrlValues(String url){
        Map<String,String> map = new HashMap<>();
        String result = null;

        // Keeps the last match of the callback prefix and takes everything after '#' as the
        // fragment; the URL is expected to carry that prefix, which isStartHttps tests.
        Pattern pr = Pattern.compile("https://auth-return.example/#([\\S|\\s]+)");
        Matcher matcher=pr.matcher(url);
        while (matcher.find()){
            result = matcher.group(1);
        }

        // Each '&' piece is split at the first '=' after the key's word characters, so "a=b=c"
        // gives key a and value "b=c"; pieces with no '=' are skipped, and a repeated key keeps
        // its last value.
        String[] resultArr = result.split("&");
        for (String r: resultArr){
            Pattern pattern=Pattern.compile("([\\w]+)=([\\S|\\s]+)");
            Matcher matcher1=pattern.matcher(r);
            while (matcher1.find()){
                map.put(matcher1.group(1),matcher1.group(2));
            }
        }
        return map;
    }

    /**
     * Each character is, with even odds, a letter from 'a' to 'f' (97 plus 0..5) or a digit from 0
     * to 9, so the result uses only hexadecimal characters; a length of 0 gives an empty string.
     */
    public static String getRandomValue(int length){
        String val = "";
        SecureRandom random = new SecureRandom();
        for(int i = 0; i < length; i++){
            //char type
            String charOrNum = random.nextInt(2) % 2 == 0? "char" : "num";
            if(charOrNum.equalsIgnoreCase("char")){
                val  += (char)(97 + random.nextInt(6));
            }else if(charOrNum.equalsIgnoreCase("num")){
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    public static class AppConstants {

        public final static String RESPONSE_TYPE = "code%20id_token"; // 标识支持的身份验证流程。如果整个登录过程都在客户端上完成，请将此字段的值设置为包含 id_token。如果应用还使用refresh_token从 Apple 服务器请求新令牌，请将此字段的值设置为包含 code。
        public final static String VERSION = "1.5.4";
        public final static String SCOPE = "name%20email";
        public final static String STATE = "DE";
        public final static String CALL_BACK_URL = "https://auth-return.example/";
        public final static String AUTHURL ="https://appleid.apple.com/auth/authorize";
        /**
         * The redirect path embeds SYSAROInfo.SDK_VERSION, so it changes with each SDK version.
         */
        public final static String REDIRECT_URI =  "https://accounts.example/" +SYSAROInfo.SDK_VERSION +"/login/apple_redirect";
        public final static String RESPONSE_MODE = "form_post";


    }

    /**
     * Tests for the same prefix that getUrlValues looks for before the '#' fragment.
     */
    public boolean isStartHttps(String uri){
        return uri.startsWith("https://auth-return.example/");
    }
}
