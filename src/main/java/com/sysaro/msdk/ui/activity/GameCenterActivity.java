package com.sysaro.msdk.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eclipsesource.json.Json;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.constant.Permission;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.RoleEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.thirdSdk.apple.AppleLoginManager;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GoogleLoginManager;
import com.sysaro.msdk.thirdSdk.line.LineManager;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.LocalMgrUtils;
import com.sysaro.msdk.util.PermissionPageManagement;
import com.sysaro.msdk.util.SP;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.toast.SOToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * initView builds everything in a fixed order. frameLayout must be looked up before
 * initBaseRelative and createWebView add children to it. mBaseRelative must exist before the
 * init*Bind methods run, because every PostData and Observer created there takes it as its owner.
 */
public class GameCenterActivity extends FTBaseActivity {

    /**
     * The TYPE_ values are the "code" numbers a page puts in the json passed to postMessage. Codes
     * 6 and 7, and any other unlisted number, reach the default case and are ignored.
     */
    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_REFRESH_ACCOUNT = 2;
    public static final int TYPE_CHANGE_PASSWORD = 3;
    public static final int TYPE_SWITCH_ACCOUNT = 4;
    public static final int TYPE_GET_ACCOUNT = 5;
    public static final int TYPE_LOGOUT_ACCOUNT = 8;
    public static final int TYPE_GET_PERMISSION = 9;
    public static final int TYPE_OPEN_SYSTEM_SETTING = 10;
    public static final int TYPE_JUMP_EXTERNAL_BROWSER = 11;
    public static final int TYPE_REVOCATION_AGREEMENT = 12;
    public static final int TYPE_REQUEST_THIRD_BIND = 13;
    public static final int TYPE_REQUEST_GUEST_BIND = 14;
    public static final int TYPE_REQUEST_THIRD_BIND_EMALI = 15;
    public static final int TYPE_DELETE_GUEST_ACCOUNT = 16;
    public static final int TYPE_DEVICES_LOGOUT = 17;
    public static final int TYPE_BACK_BTN_NOT_EFFECT = 18;
    /**
     * Set by bindThirdRequest only when the request carries csrf_token. A later request without
     * one leaves the earlier value in place.
     */
    public String mCsrfToken ;

    private final static String TAG = "GameCenterActivity";
    private BaseRelative mBaseRelative;
    /**
     * Each PostData is created in its init*Bind method. Its observer reads it again to recover the
     * request parameters that were sent, such as nickname, token and nonce.
     */
    PostData mGoogleBind;
    PostData mLineBind;
    PostData mFBBind;
    PostData mAppleBind;
    /**
     * The main user-centre page. postMessage and every bind observer call into this view, so it
     * must stay non-null while the activity lives.
     */
    private WebView webView;
    /**
     * Created only by the Apple branch of bindThirdRequest. It is shown while webView is hidden,
     * and switchToOneWebView swaps the two back.
     */
    private WebView twoWebView;
    private Bundle bundle;
    /**
     * Reassigned each time createWebView runs. Both views are built from the same bundle URL, so
     * it keeps the same value. isUserCentre compares against it.
     */
    private String mHomeUrl;
    private String fromActivity;
    private FrameLayout frameLayout;
    private CommunityChromeClient mCommunityChromeClient;
    /**
     * Holds the custom view that onShowCustomView adds to the window manager, so onHideCustomView
     * can remove it. Being static, it is shared by every instance of this activity.
     */
    private static View fullScreenView;

    private Gson gson = new Gson();
    private JsonParser parser = new JsonParser();


    /**
     * Bound to the main looper, so the delayed callbacks posted here after finish() still run on
     * the UI thread once the activity is gone.
     */
    public static final android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to false. The root activity gets this synthetic focus-gained call only
        // after setOnWindowFocusChanged(true).
        if (isOnWindowFocusChanged())
            SYSARO.getInstance().getRootActivity().
                    onWindowFocusChanged(true);
        // The immersive flags are reapplied on every resume.
        hideVirtualButton();
    }

    @Override
    protected void hideVirtualButton() {
        // Applies one set of immersive flags to the SDK root activity's window and to this
        // activity's window. If either window or decor view is missing, the method returns before
        // any flags are set. Any exception is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = SYSARO.getInstance().getRootActivity().getWindow();
                if (window == null) return;
                View dectorView = window.getDecorView();
                if (dectorView == null) return;

                Window window2 = GameCenterActivity.this.getWindow();
                if (window2 == null) return;
                View dectorView2 = window2.getDecorView();
                if (dectorView2 == null) return;

                int uiOptions =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                // This activity's decor view is updated first, then the root activity's. Both get
                // the same flags.
                dectorView2.setSystemUiVisibility(uiOptions);
                dectorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Read only by onResume. Nothing in this class sets it, so callers outside must call the
     * setter to enable the forwarding.
     */
    boolean isOnWindowFocusChanged = false;

    public boolean isOnWindowFocusChanged() {
        return isOnWindowFocusChanged;
    }

    public void setOnWindowFocusChanged(boolean onWindowFocusChanged) {
        isOnWindowFocusChanged = onWindowFocusChanged;
    }

    /**
     * The anonymous BaseRelative has empty callbacks and serves as the owner object that PostData
     * and Observer instances register under. It is added to frameLayout before any WebView, and
     * FrameLayout draws later children on top, so the pages cover it.
     */
    void initBaseRelative() {
        mBaseRelative = new BaseRelative(this) {

            @Override
            public void senPost() {

            }

            @Override
            public void onClick(View v) {

            }

            @Override
            public void removeView() {

            }

            @Override
            public void initView() {

            }

            @Override
            public void initListenter() {

            }
        };
        mBaseRelative.init(GameCenterActivity.this, null, null, null);
        frameLayout.addView(mBaseRelative);
    }

    /**
     * Maps the orientation extra to a requested orientation: 1 gives sensor landscape, 2 gives
     * portrait, and 3 follows the sensor. Any other value, for example 5, falls to portrait.
     */
    public void setScreenOrientation(int type) {
        switch (type) {
            //横向，正
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                //手机-正面
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 3:
                //跟随传感器
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }


    public void triggerEvnet(String eventName, String detail) {

        // Nothing is posted when eventName is null or empty.
        if (eventName == null || eventName.length() == 0)
            return;

        if (detail != null && detail.length() > 0) {
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:" +
                                "window.dispatchEvent(new CustomEvent('aaa', { detail: { keyboardHeight: 20 } }))"
                        , null);
            }
        });
    }

    @Override
    public void initView() {
        // The layout and the frame id are looked up by resource name through SOCommonUtil, not by
        // generated R constants.
        setContentView(SOCommonUtil.getRes4Lay(this, "activity_community_layout"));
        frameLayout = findViewById(SOCommonUtil.getRes4Id(GameCenterActivity.this, "web_frame"));
        bundle = getIntent().getExtras();
        // With no "orientation" extra, or no extras at all, the screen falls back to portrait
        // (type 2).
        int type = 2;//默认 竖屏
        if (bundle != null) {
            if (bundle.containsKey("orientation")) {
                type = bundle.getInt("orientation");
            }
        }
        if (bundle != null) {
            if (bundle.containsKey("fromActivity")) {
                // Only the value "LoginActivity" changes behaviour. It makes the close button
                // reopen the login screen (see initViewTwo).
                fromActivity = bundle.getString("fromActivity");
            }
        }

        setScreenOrientation(type);

        // initBaseRelative must come first. The init*Bind and initCloseObserver calls below pass
        // mBaseRelative to every PostData and Observer, and these would get null if the order
        // changed.
        initBaseRelative();
        initViewTwo();
        initFBBind();
        initGoogleBind();
        initAppleBind();
        initLineBind();
        initCloseObserver();



    }

    /**
     * Creates the main WebView, loads the start URL, and wires the close button. createWebView
     * reads the same URL extra again for its own state.
     */
    public void initViewTwo() {
        String url = "";
        if (bundle != null) {
            url = bundle.getString("URL");
        }


        webView = createWebView();

        // A missing or empty "URL" extra falls back to the built-in user-centre address.
        // createWebView applies the same rule, so mHomeUrl matches what is loaded here.
        if(null==url||url.isEmpty()){
            url="https://passport-user-center.example";
        }
        webView.loadUrl(url);

        LinearLayout linearLayout = findViewById(SOCommonUtil.getRes4Id(GameCenterActivity.this, "ft_customer_view_close_Layout"));
        // The close handler finishes this screen first. When the screen was opened from
        // LoginActivity, it reopens LoginActivity on the root activity 200 ms later, with viewName
        // MUTIL_LOGIN_VIEW and empty content. new Handler() binds to the click's thread, which is
        // the UI thread.
        NoDoubleClickUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                if (fromActivity != null) {
                    if (fromActivity.equals("LoginActivity")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SYSARO.getInstance().getRootActivity(),
                                        LoginActivity.class);
                                intent.putExtra("viewName", "MUTIL_LOGIN_VIEW");
                                intent.putExtra("content", "");
                                SYSARO.getInstance().getRootActivity().startActivity(intent);

                            }
                        }, 200);
                    }

                }
            }
        }, linearLayout);

    }

    /**
     * Builds a configured WebView, records mHomeUrl, installs the URL and chrome clients, and adds
     * the view to frameLayout. It is used for the main page and for the Apple bind page. Each call
     * adds another child on top of the earlier ones.
     */
    public WebView createWebView() {
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许网页访问 File
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // 设置可以缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置是否使用一个宽的显眼
        webSettings.setUseWideViewPort(true);
        // 设置视图适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        // 设置文字自动缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // 允许加载http和https混合的页面
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 设置在 WebView 内加载网络图片
        webSettings.setBlockNetworkImage(false);
        String url = "";
        if (bundle != null) {
            url = bundle.getString("URL");
        }
        if(null==url||url.isEmpty()){
            url="https://passport-user-center.example";
        }

        // Captured for the refresh_window bridge action, which reloads this start URL rather than
        // whatever page is current.
        final String dealUrl = url;
        mHomeUrl = url;
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // The URL client's decisions come from shouldOverrideUrlLoading. The page-start and
        // page-finish callbacks do nothing.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // The request-based error callback forwards into the older (errorCode, description,
            // failingUrl) overload, so both signatures end in one handler.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
               super.onReceivedSslError(view,handler,error);
            }

            // Returning true stops the WebView from loading the URL itself. The checks run in a
            // fixed order: Apple sign-in URLs, then external schemes, then appbridge messages,
            // then everything else. Any exception in the inner block is caught and the method
            // returns true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url: " + url);

                //处理apple登陆
                if (AppleLoginManager.getInstance().isStartHttps(url)) {

                    try {
                        AppleLoginManager.getInstance().dealWithApple(GameCenterActivity.this, url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }


                try {
                    // These schemes go to the system through ACTION_VIEW. If no app can handle
                    // one, the exception is caught below and the URL is still consumed.
                    if (url.startsWith("market://") || url.startsWith("vnd:youtube")
                            || url.startsWith("tel:")
                            || url.startsWith("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        String[] firstSplit = url.split("://", 2);
                        if (firstSplit.length > 0) {
                            String firstSplitUrl = firstSplit[0];
                            if (firstSplitUrl.equals("appbridge")) {
                                // Only the user centre's own pages may talk to the app.
                                if (!isUserCentre(view.getUrl())) {
                                    return true;
                                }
                                Map<String, String> params = new HashMap<>();
                                // Pairs are separated by '&'. A value that contains a raw '&' is
                                // cut at that point, so pages must not put one inside json.
                                String[] pairs = firstSplit[1].split("&");
                                if (pairs.length > 0) {
                                    for (int i = 0; i < pairs.length; i++) {
                                        // The limit of 2 keeps any '=' inside the value. For
                                        // example, json={"k":"a=b"} stays whole.
                                        String[] keyValue = pairs[i].split("=", 2);
                                        // A pair with no '=' or with an empty value is skipped.
                                        if (keyValue.length < 2 || keyValue[1].isEmpty()) {
                                            continue;
                                        }
                                        // One trailing '/' or '?' is trimmed. For example,
                                        // "action=close/" yields "close". A value that is just "/"
                                        // has length 1 and is dropped entirely.
                                        char lastStr = keyValue[1].charAt(keyValue[1].length() - 1);
                                        if (lastStr == '/' || lastStr == '?') {
                                            if (keyValue[1].length() > 1) {
                                                params.put(keyValue[0], keyValue[1].substring(0, keyValue[1].length() - 1));
                                            }
                                        } else {
                                            params.put(keyValue[0], keyValue[1]);
                                        }
                                    }
                                    // The action is handled before json, so one URL can both close
                                    // or refresh and deliver a message. "close" finishes the
                                    // screen and logs the gamecenter_close event.
                                    String action = params.get("action");
                                    if (action != null) {
                                        switch (action) {
                                            case "close":
                                                finish();
                                                DotEventSend.customEvent(Json.object().set("event_id", "gamecenter_close").
                                                        set("event_content", "gamecenter_close").toString());
                                                break;
                                            case "refresh_window":
                                                view.loadUrl(dealUrl);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // A json value is passed to postMessage and the URL is
                                    // consumed. If the URL has no json, the method returns false
                                    // below, and the WebView goes on to navigate to the appbridge
                                    // URL itself.
                                    String json = params.get("json");
                                    if (json != null) {
                                        postMessage(json);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                        // Ordinary http(s) links are loaded into the same view explicitly. The
                        // method then returns true, so the WebView does not load them a second
                        // time.
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                }
                return true;
            }

        });

        // One chrome client serves both WebViews. File-chooser callbacks and onActivityResult
        // therefore go through the same instance, whichever view asked.
        if (mCommunityChromeClient == null) {
            mCommunityChromeClient = new CommunityChromeClient();
        }
        webView.setWebChromeClient(mCommunityChromeClient);
        // Added after mBaseRelative and after any earlier WebView, so the newest view is drawn on
        // top. The Apple bind view covers the main one this way.
        frameLayout.addView(webView);
        return webView;
    }

    /**
     * html调用原生
     *
     * @param json
     */
    public void postMessage(String json) {
        // Throws if json is not a valid JSON object. When called from the bridge,
        // shouldOverrideUrlLoading catches the exception. A message without "code" is ignored.
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        if (!jsonObject.has("code")) {
            return;
        }
        // getAsInt throws if "code" is not numeric. Cases that touch the WebView are wrapped in
        // runOnUiThread, while the others run on the caller's thread.
        switch (jsonObject.get("code").getAsInt()) {
            case TYPE_CLOSE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DotEventSend.customEvent(Json.object().set("event_id", "gamecenter_close").
                                set("event_content", "gamecenter_close").toString());
                        finish();
                    }
                });

                break;
            case TYPE_REFRESH_ACCOUNT:
                // The page's "data" object replaces the cached user. Sign, login way, channel and
                // timestamp are copied over from the cached entry, so the new one keeps them. A
                // null cached user would throw here.
                JsonObject data = jsonObject.getAsJsonObject("data");
                UserEntity webUser = gson.fromJson(data, UserEntity.class);
                UserEntity cacheUser = FTUtil.getUserEntity();
                String sign = FTUtil.getUserEntity().getSign();
                String way = FTUtil.getUserEntity().getLoginWay();
                webUser.setSign(sign);
                webUser.setLoginWay(way);
                webUser.setChannel(cacheUser.getChannel());
                webUser.setTimestamp(FTUtil.getUserEntity().getTimestamp());
                webUser.setFirst(true);
                // The old entry is removed from the saved list before the new one is set and
                // saved, so the list does not hold both versions of the account.
                FTUtil.removeUserFromList(cacheUser, false);
                FTUtil.setUserEntity(webUser);
                FTUtil.saveUserEntityList(SYSARO.getInstance().getRootActivity(), webUser);
                SYSARO.getInstance().refreshAccountCallBack(FTUtil.getUserEntity());

                break;
            case TYPE_CHANGE_PASSWORD:
                try {
                    // Only the access token of the cached user changes, and the entry is saved
                    // again. A missing data or access_token field is logged and nothing is saved.
                    String access_token = jsonObject.get("data").getAsJsonObject().
                            get("access_token").getAsString();
                    UserEntity user = FTUtil.getUserEntity();
                    user.setAccessToken(access_token);
                    FTUtil.saveUserEntityList(SYSARO.getInstance().getRootActivity(), user);
                    SYSARO.getInstance().refreshAccountCallBack(FTUtil.getUserEntity());
                } catch (Exception e) {
                    Log.e("TYPE_CHANGE_PASSWORD", e.toString());
                }

                break;
            case TYPE_SWITCH_ACCOUNT:
                // The screen closes first. Switching the game account and logging the event wait
                // 1000 ms on a handler made on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                SYSARO.getInstance().switchGame();
                                DotEventSend.customEvent(Json.object().set("event_id", "gamecenter_switch_account").
                                        set("event_content", "gamecenter_switch_account").
                                        toString());
                            }
                        }, 1000);


                    }
                });
                break;
            case TYPE_GET_ACCOUNT:

                // The map is built on the UI thread, serialised by Gson, and passed as an object
                // literal to window.getAccount. Any failure, such as a null cached user or an
                // unparsable webConfig, is printed, and the page gets no reply.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UserEntity accountMap = FTUtil.getUserEntity();


                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("username", accountMap.getUsername());
                            params.put("access_token", accountMap.getAccessToken());
                            params.put("phone", accountMap.getPhone());
                            params.put("timestamp", accountMap.getTimestamp());
                            params.put("open_id", accountMap.getOpenId());
                            params.put("has_real_auth", accountMap.getHasRealAuth());
                            params.put("kid", FTUtil.getKid(SYSARO.getInstance().getRootActivity()));
                            params.put("email", accountMap.getEmail());
                            params.put("nickname", accountMap.getNickname());
                            params.put("real_name", accountMap.getRealName());
                            params.put("is_official", accountMap.getIsOfficial());
                            params.put("sign", accountMap.getSign()); //签名
                            params.put("identity_no", accountMap.getIdentityNo());
                            params.put("register", accountMap.getRegister());
                            params.put("app_id", FTUtil.getAppId());
                            params.put("isClient", "1");
                            params.put("lang", LocalMgrUtils.getCurrentLang());
                            params.put("app_name", FTUtil.getAppConfigEntity().nickname);

                            String channel = FTUtil.getChannel(GameCenterActivity.this);

                            params.put("channel",channel);
                            params.put("device", "Android");

                            params.put("has_set_username", accountMap.getHasSetUsername());
                            // Priority order: a passport account reports the email login type,
                            // otherwise a guest reports the guest type, otherwise the stored login
                            // type is sent.
                            if (FTUtil.isPassPortAccountLogin(accountMap)) {
                                params.put("login_type", AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLoginType());
                            } else if (accountMap.getIsGuest() == 1) {
                                params.put("login_type", AppConfigEntity.LoginWayType.LOGIN_GUEST.getLoginType());
                            } else {
                                params.put("login_type", accountMap.getLoginType());
                            }
                            params.put("is_guest", accountMap.getIsGuest());

                            params.put("sdk_no", SYSARO.getInstance().getSysaRoVersion());
                            params.put("sdk", SYSARO.getInstance().getSysaRoVersionName());
                            params.put("permissionFlag", 1);
                            params.put("login_ways", getLoginTypeList());

                            JsonObject webConfig;
                            // webConfig in the app config must be a JSON object string. Anything
                            // else throws into the catch below.
                            webConfig = parser.parse(FTUtil.getAppConfigEntity().webConfig).getAsJsonObject();
                            RoleEntity roleEntity = accountMap.getRoleEntity();
                            if (roleEntity != null) {
                                params.put("uid", roleEntity.getRoleid());
                                params.put("role_name", roleEntity.getRolename());
                                params.put("server", roleEntity.getServername());
                            } else {
                                params.put("uid", "");
                                params.put("role_name", "");
                                params.put("server", "");
                            }
                            // The map stores this JsonObject itself, and Gson serialises it only
                            // at toJson. The agreement version edit made on the next lines
                            // therefore still reaches the page.
                            params.put("web_config", webConfig);
                            webConfig.remove("agreement_user_version");
                            // The removal and re-add replace agreement_user_version with the
                            // string form of FTUtil.getZoneAgreeVersion(), whatever the config
                            // held.
                            webConfig.addProperty("agreement_user_version", String.valueOf(FTUtil.getZoneAgreeVersion()));
                            String parm = gson.toJson(params);
                            webView.evaluateJavascript("javascript:" +
                                            "window.getAccount("
                                            + parm +
                                            ")"
                                    , null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });


                break;
            case TYPE_LOGOUT_ACCOUNT:
                // Finishes first. One second later it records a failed account with value 1, shows
                // the logout toast on the root activity, and sends kickOutGameCallBack("logout").
                finish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FTUtil.recordFailAccount(1);
                        SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),
                                SOCommonUtil.getRes4Str(SYSARO.getInstance().getRootActivity(),
                                        "ft_apply_logout"));

                        SYSARO.getInstance().kickOutGameCallBack("logout");
                    }
                }, 1000);


                break;
            case TYPE_GET_PERMISSION:
                // The permission array is built on the calling thread and only the JavaScript call
                // is posted to the UI thread.
                final String permissionJson = getPermissionJson();
                Log.i(TAG, "postMessage: " + permissionJson);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 6.0系统要检查一遍权限状况并返回给前端
                        webView.evaluateJavascript("javascript:" +
                                        "window.getPermission("
                                        + permissionJson +
                                        ")"
                                , null);
                    }
                });
                break;
            case TYPE_OPEN_SYSTEM_SETTING:
                PermissionPageManagement.goToSetting(GameCenterActivity.this);
                break;
            case TYPE_JUMP_EXTERNAL_BROWSER:
                // "data" must be a plain string URL here. An object or a missing field throws.
                String url = jsonObject.get("data").getAsString();
                jumpExternalBrowser(url);
                break;
            case TYPE_REVOCATION_AGREEMENT:
                // The stored agreement version is cleared and the screen closes.
                // userAgreementRefused is called one second later on the main-looper handler.
                FTUtil.removeAgreementPrivacyVersion(this);
                finish();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SYSARO.getInstance().getCallback().userAgreementRefused();
                    }
                }, 1000);

                break;
            case TYPE_REQUEST_THIRD_BIND:
                // Without a network, isNetworkAvailableToTips shows its tip and the bind request
                // is dropped.
                if (!FTUtil.isNetworkAvailableToTips(GameCenterActivity.this, "ft_tip_reset_network")){
                    return;
                }
                JsonObject loginObj = jsonObject.getAsJsonObject("data");
                bindThirdRequest(loginObj);
                break;
            case TYPE_REQUEST_THIRD_BIND_EMALI:
                // The page's data replaces the cached user. Login way, sign, channel and role come
                // from the cached entry, and the account is marked official and no longer guest.
                // The old entry is removed before the new one is saved.
                UserEntity cacheUserInfo = FTUtil.getUserEntity();
                RoleEntity cacheRoleEntity = cacheUserInfo.getRoleEntity();

                JsonObject top = jsonObject.getAsJsonObject("data");
                UserEntity webUserInfo = gson.fromJson(top, UserEntity.class);
                webUserInfo.setLoginWay(cacheUserInfo.getLoginWay());
                webUserInfo.setSign(cacheUserInfo.getSign());
                webUserInfo.setChannel(cacheUserInfo.getChannel());
                webUserInfo.setIsOfficial(1); // 邮箱绑定-绑定成功 需要设置为官方账号
                webUserInfo.setIsGuest(0); // 取消访客状态-绑定成功 需要设置为官方账号
                webUserInfo.setRoleEntity(cacheRoleEntity);
                // 绑定邮箱成，并替换用户缓存信息，刷新查询 角色信息
                FTUtil.removeUserFromList(cacheUserInfo, false);
                FTUtil.saveUserEntityList(GameCenterActivity.this, webUserInfo);
                webUserInfo.setFirst(true);
                FTUtil.setUserEntity(webUserInfo);
                SYSARO.getInstance().refreshAccountCallBack(webUserInfo);
                break;
            case TYPE_REQUEST_GUEST_BIND:
                // The guest-first preference is set to true. The new user's login way and channel
                // both become the email login type, whatever the guest used before.
                SP.putBoolean(SYSARO.getInstance().getRootActivity(), "kwd_info",
                        "ft_guest_is_first", true);
                JsonObject bindEmail = jsonObject.getAsJsonObject("data");
                UserEntity bindUser = gson.fromJson(bindEmail, UserEntity.class);
                // 绑定邮箱成功后，需要把登录方式设置为邮箱
                bindUser.setLoginWay(AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLogWay());
                UserEntity guestUser = FTUtil.getUserEntity();
                RoleEntity roleEntity = guestUser.getRoleEntity();
                bindUser.setSign(guestUser.getSign());
                bindUser.setChannel(String.valueOf(AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLoginType()));
                bindUser.setIsOfficial(1); // 邮箱绑定-绑定成功 需要设置为官方账号
                bindUser.setIsGuest(0); // 取消访客状态-绑定成功 需要设置为官方账号
                bindUser.setFirst(true);
                bindUser.setRoleEntity(roleEntity);
                // 绑定邮箱成，并替换用户缓存信息，刷新查询 角色信息
                FTUtil.removeUserFromList(guestUser, false);
                FTUtil.saveUserEntityList(GameCenterActivity.this, bindUser);
                FTUtil.setUserEntity(bindUser);
                SYSARO.getInstance().refreshAccountCallBack(bindUser);
                break;
            case TYPE_DELETE_GUEST_ACCOUNT:
                // The current user is cleared and removed from the list (the second argument here
                // is true, unlike the other removals). A toast is shown, and switchGame runs 500
                // ms after the screen closes.
                SP.putBoolean(SYSARO.getInstance().getRootActivity(), "kwd_info",
                        "ft_guest_is_first", true);
                // 关闭页面
                finish();
                UserEntity delUser = FTUtil.getUserEntity();
                FTUtil.setUserEntity(null);
                FTUtil.removeUserFromList(delUser, true);

                Activity rootActivity = SYSARO.getInstance().getRootActivity();
                SOToastUtil.toastShow(rootActivity, SOCommonUtil.S(rootActivity, "ft_guest_delete_success"));
                finish();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SYSARO.getInstance().switchGame();
                    }
                }, 500);
                break;
            case TYPE_DEVICES_LOGOUT:
                FTUtil.getUserEntity();
                // Records a failed account with value 2. switchGame runs one second after
                // finish().
                FTUtil.recordFailAccount(2);
                finish();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SYSARO.getInstance().switchGame();
                    }
                }, 1000);
                break;
            case TYPE_BACK_BTN_NOT_EFFECT: //禁止点击关闭按钮
                // A View holds one OnClickListener, so this empty listener takes the place of
                // whatever was set on the close layout for the rest of this activity's life.
                LinearLayout linearLayout = findViewById(SOCommonUtil.getRes4Id(GameCenterActivity.this, "ft_customer_view_close_Layout"));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * "loginType" is required; without it get() returns null and getAsInt throws. The Google,
     * Facebook and Line branches hand off to their managers. The Apple branch hides the main page
     * and loads the sign-in URL into a fresh second WebView. Results come back through the
     * observers set up in the init*Bind methods.
     */
    public void bindThirdRequest(JsonObject loginObj) {
        int loginType = loginObj.get("loginType").getAsInt();
        if (loginObj.has("csrf_token")) {
            mCsrfToken = loginObj.get("csrf_token").getAsString();
        }
        if (loginType == AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLoginType()) {
            GoogleLoginManager.getInstance().userGoogleBind(GameCenterActivity.this);
        } else if (loginType == AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE.getLoginType()) {
            // The main page is hidden rather than removed. The Apple observer's switchToOneWebView
            // shows it again when the bind finishes, on success or on error.
            webView.setVisibility(View.INVISIBLE);
            twoWebView = createWebView();
            AppleLoginManager.getInstance().setAppleTye(AppleLoginManager.AppleType.Bind);
            String url = AppleLoginManager.getInstance().getLoginUrl();
            twoWebView.loadUrl(url);

        } else if (loginType == AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLoginType()) {
            FBManager.getInstance().userFacebookBind(GameCenterActivity.this);
        } else if (loginType == AppConfigEntity.LoginWayType.LOGIN_WAY_LINE.getLoginType()) {
            LineManager.getInstance().lineBind(GameCenterActivity.this, webView);
        }

    }

    /**
     * 获取登录方式列表
     *
     * @return
     */
    public List<Map<String, String>> getLoginTypeList() {
        // Returns one map per configured login way whose type getLogWayType recognises; unknown
        // types are skipped. Each map holds login_way_id and loginType, with the type number
        // written as a string.
        List<Map<String, String>> list = new ArrayList<>();
        List<AppConfigEntity.Way> wys = FTUtil.getAppConfigEntity().getLoginWays();
        for (AppConfigEntity.Way wy : wys) {
            AppConfigEntity.LoginWayType wayType = AppConfigEntity.LoginWayType.getLogWayType(wy.getType());
            if (wayType == null) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("login_way_id", wy.getId());
            map.put("loginType", String.valueOf(wayType.getLoginType()));
            list.add(map);
        }
        return list;
    }

    /**
     * status 2: 未授权, 3: 已授权或无需检查; 末尾固定追加 type 10
     */
    private String getPermissionJson() {
        // Entries follow the HashMap's iteration order, not key order. Below Android M, no runtime
        // check is made, so every permission reports status 3.
        JsonArray jsonArray = new JsonArray();
        HashMap<Integer, String> hashMap = Permission.getPermissionMap();
        Iterator<Integer> iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            String value = hashMap.get(key);
            int status = 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(value) == PackageManager.PERMISSION_GRANTED) {
                    status = 3;
                } else {
                    status = 2;
                }
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", key);
            jsonObject.addProperty("status", status);
            jsonArray.add(jsonObject);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 10);
        jsonObject.addProperty("status", 3);
        jsonArray.add(jsonObject);
        return jsonArray.toString();
    }


    /** Whether this address is on the user centre's site: the scheme, host and port of the URL it opened. */
    private boolean isUserCentre(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        Uri home = Uri.parse(mHomeUrl);
        return TextUtils.equals(page.getScheme(), home.getScheme()) && TextUtils.equals(page.getHost(), home.getHost())
                && page.getPort() == home.getPort();
    }

    /**
     * ActivityNotFoundException is not caught here. When this runs from the bridge, the catch in
     * shouldOverrideUrlLoading absorbs it.
     */
    private void jumpExternalBrowser(String jumpUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse(jumpUrl);
        intent.setData(url);
        startActivity(intent);
    }


    /**
     * The observer fires when the bind response arrives. A missing errcode counts as -1, so that
     * response is treated as an error and errmsg is toasted. On success, the response is tagged
     * with loginType and the cached user is updated with the nickname from the original request.
     * The page then gets the response through window.bindScuess.
     */
    public void initGoogleBind() {
        mGoogleBind = new PostData(this, mBaseRelative, URLConf.AccountURL.USER_GOOGLE_BIND);
        ObserverManager.getInstance().RegisterObserver(mGoogleBind.getmReceiveOb(),
                new Observer(mBaseRelative) {
                    @Override
                    public void Invoke(Singal signal) {
                        com.eclipsesource.json.JsonObject data = signal.GetBody();
                        if (data.getInt("errcode", -1) != 0) {
                            String ERROR_MSG = data.getString("errmsg", "");
                            SOToastUtil.toastShow(GameCenterActivity.this, ERROR_MSG);
                        } else {
                            data.set("loginType", AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE.getLoginType());
                            String nickname = mGoogleBind.getSoRequestParams().
                                    getmParams().getString("nickname", "");
                            UserEntity userEntity = FTUtil.getUserEntity();
                            updateUserInfo(AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE, nickname, userEntity);

                            webView.evaluateJavascript("javascript:" +
                                            "window.bindScuess("
                                            + data.toString() +
                                            ")"
                                    , null);

                        }
                    }
                });

    }

    /**
     * Same flow as initGoogleBind, for the Facebook bind URL. The nickname is set on the user
     * here, and updateUserInfo sets it again.
     */
    public void initFBBind() {
        mFBBind = new PostData(this, mBaseRelative, URLConf.AccountURL.USER_FACEBOOK_BIND, true);
        ObserverManager.getInstance().RegisterObserver(mFBBind.getmReceiveOb(),
                new Observer(mBaseRelative) {
                    @Override
                    public void Invoke(Singal signal) {
                        com.eclipsesource.json.JsonObject data = signal.GetBody();
                        if (data.getInt("errcode", -1) != 0) {
                            String ERROR_MSG = data.getString("errmsg", "");
                            SOToastUtil.toastShow(GameCenterActivity.this, ERROR_MSG);
                        } else {
                            data.set("loginType", AppConfigEntity.LoginWayType.LOGIN_WAY_FB.getLoginType());
                            String nickname = mFBBind.getSoRequestParams().
                                    getmParams().getString("nickname", "");
                            UserEntity userEntity = FTUtil.getUserEntity();
                            userEntity.setNickname(nickname);
                            updateUserInfo(AppConfigEntity.LoginWayType.LOGIN_WAY_FB,
                                    nickname, userEntity);

                            webView.evaluateJavascript("javascript:" +
                                            "window.bindScuess("
                                            + data.toString() +
                                            ")"
                                    , null);
                        }
                    }
                });

    }

    /**
     * Either outcome switches back to the main page first. On success, the page receives the
     * request parameters with loginType added, not the response body. The nickname prefers the one
     * sent in the request and falls back to the response's data.nickname.
     */
    public void initAppleBind() {
        mAppleBind = new PostData(this, mBaseRelative, URLConf.AccountURL.USER_APPLE_BIND, true);
        ObserverManager.getInstance().RegisterObserver(mAppleBind.getmReceiveOb(),
                new Observer(mBaseRelative) {
                    @Override
                    public void Invoke(Singal signal) {
                        com.eclipsesource.json.JsonObject params = mAppleBind.getSoRequestParams().getmParams();
                        com.eclipsesource.json.JsonObject data = signal.GetBody();
                        if (data.getInt("errcode", -1) != 0) {
                            String ERROR_MSG = data.getString("errmsg", "");
                            SOToastUtil.toastShow(GameCenterActivity.this, ERROR_MSG);
                            switchToOneWebView();
                        } else {
                            switchToOneWebView();
                            com.eclipsesource.json.JsonObject dataObj = data.get("data").asObject();
                            String token = params.getString("token", "");
                            String nonce = params.getString("nonce", "");
                            String reqUserName = params.getString("nickname", "");
                            String nickname = TextUtils.isEmpty(reqUserName) ? dataObj.getString("nickname", "") : reqUserName;
                            // The expiry is the current epoch time in seconds plus one day. For
                            // example, 1,000,000 becomes 1,086,400, stored as a string.
                            long currTime = (System.currentTimeMillis() / 1000);
                            currTime = currTime + 24 * 3600;
                            String expirationTime = String.valueOf(currTime);
                            params = mAppleBind.getSoRequestParams().getmParams();
                            params.set("loginType", AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE.getLoginType());
                            UserEntity userEntity = FTUtil.getUserEntity();
                            userEntity.setNonce(nonce);
                            userEntity.setIdToken(token);
                            userEntity.setTokenExpirationTime(expirationTime);
                            updateUserInfo(AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE, nickname,
                                    userEntity);
                            webView.evaluateJavascript("javascript:" +
                                            "window.bindScuess("
                                            + params.toString() +
                                            ")"
                                    , null);
                        }
                    }
                });
    }

    /**
     * Requires twoWebView to exist, so it is only reached after the Apple branch of
     * bindThirdRequest. The second view is hidden, not destroyed; onDestroy destroys it.
     */
    public void switchToOneWebView() {
        webView.setVisibility(View.VISIBLE);
        twoWebView.setVisibility(View.INVISIBLE);
    }


    /**
     * Same flow as initGoogleBind, for the Line bind URL.
     */
    public void initLineBind() {
        mLineBind = new PostData(this, mBaseRelative, URLConf.AccountURL.USER_LINE_BIND);
        ObserverManager.getInstance().RegisterObserver(mLineBind.getmReceiveOb(),
                new Observer(mBaseRelative) {
                    @Override
                    public void Invoke(Singal signal) {
                        com.eclipsesource.json.JsonObject data = signal.GetBody();
                        if (data.getInt("errcode", -1) != 0) {
                            String ERROR_MSG = data.getString("errmsg", "");
                            SOToastUtil.toastShow(GameCenterActivity.this, ERROR_MSG);
                        } else {
                            data.set("loginType", AppConfigEntity.LoginWayType.LOGIN_WAY_LINE.getLoginType());
                            String nickname = mLineBind.getSoRequestParams().
                                    getmParams().getString("nickname", "");
                            UserEntity userEntity = FTUtil.getUserEntity();
                            updateUserInfo(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE, nickname, userEntity);

                            webView.evaluateJavascript("javascript:" +
                                            "window.bindScuess("
                                            + data.toString() +
                                            ")"
                                    , null);

                        }
                    }
                });

    }

    public void initCloseObserver() {
        // Any signal posted under "CLOSE_GAME_CENTER_VIEW" closes this screen. The observer is
        // removed by name in onDestroy.
        ObserverManager.getInstance().RegisterObserver("CLOSE_GAME_CENTER_VIEW", new Observer(mBaseRelative) {
            @Override
            public void Invoke(Singal signal) {
                finish();
            }
        });
    }

    /**
     * 绑定成功后 本地用户信息需要刷新
     *
     * @param loginWay
     * @param nickName
     * @param userEntity
     */
    public void updateUserInfo(AppConfigEntity.LoginWayType loginWay, String nickName, UserEntity userEntity) {
        // 访客账号绑定后，登录方式和渠道改为绑定的方式
        boolean isGuest = userEntity.getIsGuest() == 1 ? true : false;
        // For a guest, the guest-first preference flag is set as well.
        if (isGuest) {
            SP.putBoolean(SYSARO.getInstance().getRootActivity(), "kwd_info",
                    "ft_guest_is_first", true);
            userEntity.setLoginWay(loginWay.getLogWay());
            userEntity.setChannel(String.valueOf(loginWay.getLoginType()));
        }


        // The nickname is overwritten even when empty. An empty nickname from the request
        // therefore blanks the stored one.
        userEntity.setNickname(nickName);
        userEntity.setIsGuest(0);
        // The role is read from the cached user before that entry is removed from the list. It is
        // then reattached, so binding does not lose the selected role. When no role is cached, the
        // passed entity keeps its own.
        RoleEntity roleEntity = FTUtil.getUserEntity().getRoleEntity();
        FTUtil.removeUserFromList(FTUtil.getUserEntity());
        if (roleEntity != null) {
            userEntity.setRoleEntity(roleEntity);
        }
        // The entity is made current first, then flagged first, then saved into the list.
        FTUtil.setUserEntity(userEntity);
        userEntity.setFirst(true);
        FTUtil.saveUserEntityList(GameCenterActivity.this, userEntity);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The chrome client goes first, so a file-chooser result reaches the page. Each sign-in
        // manager then receives the result only when its login way is enabled in the app config.
        mCommunityChromeClient.onActivityResult(requestCode, resultCode, intent);

        if (FTUtil.getAppConfigEntity().isSupportFB()) {

            FBManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
        if (FTUtil.getAppConfigEntity().isSupportGoogle()) {

            GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
        if (FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE) != null) {
            LineManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Observers are removed by request name with mBaseRelative as the owner, and the close
        // observer is removed by its own name. The PostData objects then unregister their own post
        // observers.
        ObserverManager.getInstance().UnRegisterObserver(URLConf.AccountURL.USER_GOOGLE_LOGIN.getRequestObserverName(),
                mBaseRelative);
        ObserverManager.getInstance().UnRegisterObserver(URLConf.AccountURL.USER_FACEBOOK_LOGIN.getRequestObserverName(),
                mBaseRelative);
        ObserverManager.getInstance().UnRegisterObserver(URLConf.AccountURL.USER_APPLE_BIND.getRequestObserverName(),
                mBaseRelative);
        ObserverManager.getInstance().UnRegisterObserver(URLConf.AccountURL.USER_LINE_LOGIN.getRequestObserverName(),
                mBaseRelative);
        ObserverManager.getInstance().UnRegisterObserver("CLOSE_GAME_CENTER_VIEW", mBaseRelative);

        mFBBind.unRegisterPostObserver();
        mAppleBind.unRegisterPostObserver();
        mGoogleBind.unRegisterPostObserver();
        mLineBind.unRegisterPostObserver();
        if (webView != null) {
            // A blank page is loaded and the history is cleared before the view is detached from
            // its parent and destroyed. The field is then nulled.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setTag(null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (twoWebView != null) {
            // twoWebView exists only after an Apple bind, hence the null check.
            twoWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            twoWebView.setTag(null);
            twoWebView.clearHistory();
            ((ViewGroup) twoWebView.getParent()).removeView(twoWebView);
            twoWebView.destroy();
            twoWebView = null;
        }
    }

    /**
     * Left empty; all setup here happens in initView.
     */
    @Override
    public void initData(final Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public RelativeLayout getParentRelative() {
        return null;
    }

    @Override
    public com.eclipsesource.json.JsonObject getViewJson() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void initExecute() {
    }

    /**
     * Grants media permissions to user-centre pages, serves page file pickers with an image
     * chooser, and shows full-screen custom views such as video.
     */
    class CommunityChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The origin is checked against the start URL's scheme, host and port. Requests from
            // any other origin are denied.
            if (isUserCentre(request.getOrigin().toString())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        /**
         * uploadFile holds the single-Uri callback used by the openFileChooser overloads, and
         * uploadFiles holds the array callback from onShowFileChooser. Each is cleared after it
         * receives a value.
         */
        private ValueCallback<Uri> uploadFile;
        private ValueCallback<Uri[]> uploadFiles;
        /**
         * The request code that onActivityResult matches to recognise the chooser's result.
         */
        private final static int CHOOSE_REQUEST_CODE = 36865;

        /**
         * All three overloads store the single-Uri callback and open the same chooser. acceptType
         * and capture are ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the result will be delivered later through
            // filePathCallback.
            uploadFiles = filePathCallback;
            openFileChooseProcess();
            return true;
        }


        private void openFileChooseProcess() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "Choose"), CHOOSE_REQUEST_CODE);
        }

        /**
         * On RESULT_OK with the chooser's request code, the picked Uri, or null when there is no
         * data, goes to whichever callback is pending. The array callback gets it wrapped, for
         * example [null] when no data came back. On cancel, both callbacks get null. Other result
         * codes leave them pending.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
                if (requestCode == CHOOSE_REQUEST_CODE) {
                    // for android 3.0+
                    if (uploadFile != null) {
                        Uri result = null;
                        if (data != null && resultCode == RESULT_OK) {
                            result = data.getData();
                        }
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }

                    // for android 5.0+
                    if (uploadFiles != null) {
                        Uri result = null;
                        if (data != null && resultCode == RESULT_OK) {
                            result = data.getData();
                        }
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }

        }

        /**
         * 全屏显示网页请求的自定义 view（如视频）
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The custom view is added straight to the window manager as an application window,
            // and the passed callback is not kept. The view is stored in the static field for
            // removal later.
            getWindowManager().addView(view, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION));
            fullScreen(view);
            fullScreenView = view;
        }

        /**
         * 移除全屏显示的自定义 view
         */
        @Override
        public void onHideCustomView() {
            // Removal happens only while a view is showing, so a second hide call does nothing.
            if (fullScreenView != null) {
                getWindowManager().removeView(fullScreenView);
                fullScreenView = null;
            }
        }

        /**
         * 全屏播放配置
         */
        private void fullScreen(View view) {
            // Only on KitKat exactly is IMMERSIVE_STICKY added. All other versions get the same
            // flags without it.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * The values mirror the first six TYPE_ codes. getCode scans the values in order and returns
     * null for any number not listed, for example 9.
     */
    public enum WebSDKCode {
        CLOSE(1),
        REFRESH_ACCOUNT(2),
        CHANGE_PASSWORD(3),
        SWITCH_ACCOUNT(4),
        GET_ACCOUNT(5),
        LOGOUT_ACCOUNT(8);

        int value;

        WebSDKCode(int value) {
            this.value = value;
        }

        public static WebSDKCode getCode(int value) {
            for (WebSDKCode code : WebSDKCode.values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }
}
