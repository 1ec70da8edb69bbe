/*
 * Drives Facebook login, account binding, sharing and gaming media uploads, plus Instagram feed
 * and story shares, all against the SDK's root activity. A lazily created singleton owns one
 * CallbackManager that the share dialog and the login and bind flows register on, so their
 * callbacks fire only after the host forwards results through onActivityResult. A share request
 * arrives as a ShareListEntity, and its first entry's share way picks a gaming upload, a share
 * dialog or an Instagram intent; outcomes go to the SDK callback's shareSuccess, shareCancel or
 * shareOnError. A successful login or bind reads the user's name with a Graph "me" request and
 * then dispatches an observer signal that carries the token. onDestroy clears the singleton, so
 * the next getInstance builds and initializes a fresh one.
 */
package com.sysaro.msdk.thirdSdk.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GamingImageUploader;
import com.facebook.gamingservices.GamingVideoUploader;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.ShareModel;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.ShareEntity;
import com.sysaro.msdk.entity.ShareListEntity;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.GameCenterActivity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.safedk.android.utils.Logger;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * fb manager
 */
public class FBManager {

    /**
     * The shared instance; it is public and mutable, and onDestroy resets it to null.
     */
    public static FBManager mFBManager;
    /**
     * facebook lgoin manager  用于注册facebook回调
     */
    private CallbackManager mFacebookCallbackMananger;
    /**
     * Captured once at construction and used by fbLogout and for registering the login and bind
     * callbacks; the login calls themselves go through LoginManager.getInstance().
     */
    private LoginManager mLoginManager;

    /**
     * Creates the instance on first use; the constructor passes SYSARO's root activity to the
     * deferred app link fetch, so that activity is read at this moment.
     */
    public static FBManager getInstance() {
        if (mFBManager == null) {
            mFBManager = new FBManager();
        }
        return mFBManager;
    }

    /**
     * Construction creates the callback manager, enables SDK auto-init and fully initializes the
     * SDK before any login or share method runs.
     */
    FBManager() {
        mFacebookCallbackMananger = CallbackManager.Factory.create();
        mLoginManager = LoginManager.getInstance();
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        AppLinkData.fetchDeferredAppLinkData(SYSARO.getInstance().getRootActivity(), new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            }
        });
    }

    /**
     * Routes a share by the first entry's share way: PHOTO and VEDIO go to gaming media library
     * uploads, and every other way goes to share(), which sees the whole list. If the Facebook app
     * is absent, isAppInstalled shows a toast and sends an analytics event, and no share callback
     * fires. An empty share list makes get(0) throw IndexOutOfBoundsException.
     */
    public void shareGame(ShareListEntity shareListEntity) {
        final Activity activity = SYSARO.getInstance().getRootActivity();
        ShareDialog shareDialog = new ShareDialog(activity);
        if (!isAppInstalled()) {
            return;
        }
        ShareEntity shareEntity = shareListEntity.getShares().get(0);
        ShareEntity.SHARE_WAY standardType = shareEntity.getShareWay();

        switch (standardType) {
            case PHOTO:
                uploadPhoto(shareEntity);
                break;
            case VEDIO:
                uploadVideo(shareEntity);
                break;
            default:
                share(shareListEntity);
                break;
        }
    }

    public void share(ShareListEntity shareListEntity) {
        final Activity activity = SYSARO.getInstance().getRootActivity();

        ShareDialog shareDialog = new ShareDialog(activity);
        if (!isAppInstalled()) {
            return;
        }
        // This single check on photo content gates every content type, including video and link;
        // when it fails, only a "not open" toast is shown and no share callback fires.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            // Registered on the shared CallbackManager, so this callback sees a result only after
            // the host activity passes it to onActivityResult.
            shareDialog.registerCallback(mFacebookCallbackMananger, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // The payload is passed as a string, for example
                    // {"state":"success","loginPlatform":"facebook","type":"share"}; the cancel
                    // and error payloads follow the same shape.
                    JsonObject params = Json.object().add("state", "success")
                            .add("loginPlatform", "facebook")
                            .add("type", "share");
                    SYSARO.getInstance().getCallback().shareSuccess(params.toString());
                }

                @Override
                public void onCancel() {
                    JsonObject params = Json.object().add("state", "cancel")
                            .add("loginPlatform", "facebook")
                            .add("type", "share");
                    SYSARO.getInstance().getCallback().shareCancel(params.toString());
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e("DEBUG", "Share: " + error.getMessage());

                    // Only the error payload carries the SDK exception's message; the same text is
                    // also logged under the DEBUG tag.
                    JsonObject params = Json.object().add("state", "error")
                            .add("loginPlatform", "facebook")
                            .add("message", error.getMessage())
                            .add("type", "share");
                    SYSARO.getInstance().getCallback().shareOnError(params.toString());
                }
            });

            // With one entry, getShareContent picks photo, video or link content; it yields null
            // for a photo whose file fails to decode and for any other share way.
            if (shareListEntity.getShares().size() == 1) { // single share item
                shareDialog.show(getShareContent(shareListEntity.getShares().get(0)));
            } else if (shareListEntity.getShares().size() > 1) { // multiple media content
                ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
                for (ShareEntity shareEntity : shareListEntity.getShares()) {
                    ShareModel shareModel = getShareModel(shareEntity);
                    if (shareModel != null && shareModel instanceof ShareMedia) {
                        builder.addMedium((ShareMedia) shareModel);
                    }
                }
                shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
            }

        } else {
            // Fills the "_app_" placeholder of the "ft_app_not_open" string resource with
            // "facebook".
            Map<String, String> map = new HashMap<String, String>() {
                {
                    put("_app_", "facebook");
                }
            };
            String text = SOStringUtil.stringResStrFormat("ft_app_not_open", map);
            SOToastUtil.toastShow(activity, text);
        }
    }

    /**
     * Maps a share way to full dialog content; any way other than PHOTO, VEDIO or LINK, such as
     * TEXT, returns null.
     */
    public ShareContent getShareContent(ShareEntity shareEntity) {

        ShareEntity.SHARE_WAY standardType = shareEntity.getShareWay();
        ShareContent shareContent = null;
        if (standardType.equals(ShareEntity.SHARE_WAY.PHOTO)) {
            shareContent = sharePhotoContent(shareEntity);
        } else if (standardType.equals(ShareEntity.SHARE_WAY.VEDIO)) {
            shareContent = shareVideoContent(shareEntity);
        } else if (standardType.equals(ShareEntity.SHARE_WAY.LINK)) {
            shareContent = shareLinkContent(shareEntity);
        }

        return shareContent;
    }

    /**
     * The per-item counterpart of getShareContent, used when several entries are combined into
     * media content; unknown ways return null.
     */
    public ShareModel getShareModel(ShareEntity shareEntity) {
        ShareEntity.SHARE_WAY shareWay = shareEntity.getShareWay();
        if(shareWay.equals(ShareEntity.SHARE_WAY.PHOTO)){
            return sharePhoto(shareEntity);
        } else if(shareWay.equals(ShareEntity.SHARE_WAY.VEDIO)){
            return shareVedio(shareEntity);
        } else if(shareWay.equals(ShareEntity.SHARE_WAY.LINK)){
            return shareLink(shareEntity);
        }
        return null;
    }

    /**
     * Treats getImageUrl as a local file path and decodes the whole image into memory; a missing
     * or undecodable file gives a null bitmap, and the method then returns null instead of a
     * photo.
     */
    public SharePhoto sharePhoto(ShareEntity shareEntity) {
        String image_url = shareEntity.getImageUrl();
        String share_desc = shareEntity.getDesc();

        Bitmap bmap = BitmapFactory.decodeFile(image_url);

        SharePhoto.Builder sharePhotoBuilder = new SharePhoto.Builder();

        SharePhoto photo = null;
        if (bmap != null) {
            photo = sharePhotoBuilder
                    .setBitmap(bmap)
                    .setCaption(share_desc)
                    .build();
        }
        return photo;
    }

    public ShareVideo shareVedio(ShareEntity shareEntity) {
        String vedioPath = shareEntity.getVedio();
        Uri uri = Uri.fromFile(new File(vedioPath));

        ShareVideo.Builder shareVideoBuilder = new ShareVideo.Builder();

        ShareVideo video = shareVideoBuilder
                .setLocalUrl(uri)
                .build();
        return video;
    }

    /**
     * The entry's title becomes the hashtag; link content uses it, and it is the LINK case of
     * getShareModel.
     */
    public ShareHashtag shareLink(ShareEntity shareEntity) {
        return new ShareHashtag.Builder().setHashtag(shareEntity.getTitle()).build();
    }

    /**
     * Returns null when the photo cannot be built, which getShareContent passes on.
     */
    public SharePhotoContent sharePhotoContent(ShareEntity shareEntity) {
        SharePhoto photo = sharePhoto(shareEntity);

        SharePhotoContent content = null;
        if (photo != null) {
            content = new SharePhotoContent.Builder().addPhoto(photo).build();
        }
        return content;
    }

    /**
     * Title and description sit on the content, not on the video itself, which carries only its
     * local Uri.
     */
    public ShareVideoContent shareVideoContent(ShareEntity shareEntity) {
        String desc = shareEntity.getDesc();
        String title = shareEntity.getTitle();
        ShareVideo video = shareVedio(shareEntity);

        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .setContentTitle(title)
                .setContentDescription(desc)
                .build();
        return content;
    }

    /**
     * Maps targetUrl to the content URL, desc to the quote and title to the hashtag; targetUrl
     * must be non-null for Uri.parse.
     */
    public ShareLinkContent shareLinkContent(ShareEntity shareEntity) {
        Uri uri = Uri.parse(shareEntity.getTargetUrl());
        String quote = shareEntity.getDesc();

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(uri)
                .setQuote(quote)
                .setShareHashtag(shareLink(shareEntity))
                .build();
        return content;
    }


    /**
     * Feed share for Instagram: if the app is absent it returns silently, with no toast (unlike
     * insStoryShare) and no callback. Only the first entry is used; PHOTO sends an image and VEDIO
     * sends a video.
     */
    public void insFeedShare(ShareListEntity mShareListEntity) {
        Activity activity = SYSARO.getInstance().getRootActivity();
        boolean isInstalled = SOCommonUtil.isPackageInstalled(activity, "com.instagram.android");
        if (!isInstalled) {
            return;
        }
        ShareEntity shareEntity = mShareListEntity.getShares().get(0);

        ShareEntity.SHARE_WAY standardType = shareEntity.getShareWay();

        if (standardType.equals(ShareEntity.SHARE_WAY.PHOTO)) {
            insFeedShareImage(shareEntity);
        } else if (standardType.equals(ShareEntity.SHARE_WAY.VEDIO)) {
            insFeedVedioImage(shareEntity);
        } else if (standardType.equals(ShareEntity.SHARE_WAY.TEXT)) {

        }
    }

    /**
     * Story share for Instagram: if the app is absent it shows the "ft_app_not_install" toast and
     * returns. Only the first entry is used, and PHOTO and VEDIO pick the image or video story
     * intent.
     */
    public void insStoryShare(ShareListEntity shareListEntity) {
        Activity activity = SYSARO.getInstance().getRootActivity();
        boolean isInstalled = SOCommonUtil.isPackageInstalled(activity, "com.instagram.android");
        if (!isInstalled) {
            Map<String, String> map = new HashMap<String, String>() {
                {
                    put("_app_", "instagram");
                }
            };
            String text = SOStringUtil.stringResStrFormat("ft_app_not_install", map);
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), text);
            return;
        }
        ShareEntity shareEntity = shareListEntity.getShares().get(0);

        ShareEntity.SHARE_WAY standardType = shareEntity.getShareWay();

        if (standardType.equals(ShareEntity.SHARE_WAY.PHOTO)) {
            insStoryShareImage(shareEntity);
        } else if (standardType.equals(ShareEntity.SHARE_WAY.VEDIO)) {   //vedio
            insStoryShareVedio(shareEntity);
        } else if (standardType.equals(ShareEntity.SHARE_WAY.TEXT)) {

        }
    }

    /**
     * Exposes the image through FileProvider with authority "<package>.sharing"; getUriForFile
     * throws IllegalArgumentException when the path lies outside that provider's configured roots.
     */
    public void insFeedShareImage(ShareEntity shareEntity) {
        File file = new File(shareEntity.getImageUrl());
        Activity activity = SYSARO.getInstance().getRootActivity();

        Uri imageUrl = FileProvider.getUriForFile(activity, activity.getPackageName() + ".sharing", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setPackage("com.instagram.android");

        intent.putExtra(Intent.EXTRA_STREAM, imageUrl);
        intent.setType("image/*");
        // The read grant lets the receiving app open the content Uri, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Wrapped in a chooser titled "Share To" and started through the startActivity wrapper
        // below.
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, Intent.createChooser(intent, "Share To"));
        // Success is reported with an empty payload as soon as the chooser starts, not when the
        // user finishes posting.
        SYSARO.getInstance().getCallback().shareSuccess("");

    }

    public void insFeedVedioImage(ShareEntity shareEntity) {
        File file = new File(shareEntity.getVedio());
        Activity activity = SYSARO.getInstance().getRootActivity();
        Uri assetUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".sharing", file);

        Intent shareInIntent = new Intent();
        shareInIntent.setAction(Intent.ACTION_SEND);

        shareInIntent.setPackage("com.instagram.android");

        shareInIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
        shareInIntent.setType("video/*");

        shareInIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(SYSARO.getInstance().getRootActivity(), Intent.createChooser(shareInIntent, "Share To"));
        SYSARO.getInstance().getCallback().shareSuccess("");
    }

    /**
     * Sends the image as the data of an ADD_TO_STORY intent restricted to the Instagram package.
     */
    public void insStoryShareImage(ShareEntity shareEntity) {
        final String INSTAGRAM_INTENT = "com.instagram.share.ADD_TO_STORY";
        Intent intent = new Intent(INSTAGRAM_INTENT);

        File file = new File(shareEntity.getImageUrl());
        Activity activity = SYSARO.getInstance().getRootActivity();
        Uri stickerAssetUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".sharing", file);

        intent.setPackage("com.instagram.android");
        intent.setDataAndType(stickerAssetUri, "image/*");

        // setFlags replaces all flags with just the read grant on the content Uri.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Launches only if some activity resolves the intent; if none does, nothing starts and no
        // callback fires.
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, 0);
            SYSARO.getInstance().getCallback().shareSuccess("");
        }
    }

    /**
     * Unlike the image story, this intent sets no package, so any app that handles ADD_TO_STORY
     * may resolve it.
     */
    public void insStoryShareVedio(ShareEntity shareEntity) {
        final String INSTAGRAM_INTENT = "com.instagram.share.ADD_TO_STORY";
        Intent intent = new Intent(INSTAGRAM_INTENT);

        File file = new File(shareEntity.getVedio());
        Activity activity = SYSARO.getInstance().getRootActivity();
        Uri stickerAssetUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".sharing", file);

        // "source_application" carries the id of the Facebook login way from the app config.
        intent.putExtra("source_application", FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB).getId());

        intent.setDataAndType(stickerAssetUri, "video/*");

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, 0);
            SYSARO.getInstance().getCallback().shareSuccess("");
        }
    }

    /**
     * fb logout
     */
    public void fbLogout() {
        // Null-checked because onDestroy clears this field.
        if (mLoginManager != null) {
            mLoginManager.logOut();
        }
    }

    /**
     * Handles completion the same way as MediaUploadCallback; implementing OnProgressCallback lets
     * GamingVideoUploader deliver progress to onProgress.
     */
    class VideoUploadCallback extends MediaUploadCallback implements GraphRequest.OnProgressCallback {
        public VideoUploadCallback(Context context, boolean is_video) {
            super(context, is_video);
        }

        @Override
        public void onProgress(long current, long max) {
            // upload progress in percent, not reported anywhere
            double p = Math.round((double) current / max * 100.0);
        }
    }

    /**
     * Completion callback for gaming media uploads; it turns the Graph response into one SDK share
     * callback.
     */
    class MediaUploadCallback implements GraphRequest.Callback {

        private static final String TAG = "MediaUploadCallback";
        private boolean is_video;
        private Context context;

        public MediaUploadCallback(Context context,boolean is_video) {
            this.is_video = is_video;
            this.context = context;
        }

        @Override
        public void onCompleted(GraphResponse response) {
            // Error details are only logged; the SDK callback receives an empty string in both
            // branches.
            if (response.getError() != null) {
                Log.e("MediaUploadCallback", "Media Upload Failed: " + response.getError().toString());
                SYSARO.getInstance().getCallback().shareOnError("");
            } else {
                SYSARO.getInstance().getCallback().shareSuccess("");
            }
        }
    }

    /**
     * Uploads the local image file to the gaming media library with desc as the caption; the
     * result arrives in MediaUploadCallback. A FileNotFoundException is reported through
     * shareOnError with the exception text.
     */
    private void uploadPhoto(ShareEntity shareEntity) {
        File file = new File(shareEntity.getImageUrl());
        SYSARO.getInstance().getRootActivity();
        Uri image_uri = Uri.fromFile(file);

        Context context = SYSARO.getInstance().getRootActivity().getApplicationContext();
        GamingImageUploader imageUploader = new GamingImageUploader(context);

        try {
            imageUploader.uploadToMediaLibrary(
                    shareEntity.getDesc(),
                    image_uri,
                    true,
                    new MediaUploadCallback(context, false)
            );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            SYSARO.getInstance().getCallback().shareOnError(e.toString());
        }
    }

    /**
     * @param shareEntity 分享数据实体
     */
    private void uploadVideo(ShareEntity shareEntity) {
        // Video counterpart of uploadPhoto; it uses VideoUploadCallback so that upload progress
        // can be reported as well as completion.
        Uri file_uri = Uri.fromFile(new File(shareEntity.getVedio()));
        Context context = SYSARO.getInstance().getRootActivity().getApplicationContext();
        GamingVideoUploader videoUploader = new GamingVideoUploader(context);
        try {
            videoUploader.uploadToMediaLibrary(shareEntity.getDesc(),
                    file_uri, true,
                    new VideoUploadCallback(context, true));
        } catch (FileNotFoundException e) {
            Log.e("Share", e.toString());
            SYSARO.getInstance().getCallback().shareOnError(e.toString());
        }
    }

    /**
     * auto facebook login
     */
    public void autoFacebookLogin() {
        // Silent login: an existing valid gaming token is sent to the account request without any
        // UI; otherwise the user is logged out and sent to the login view.
        if (!isAppInstalled()) {
            return;
        }
        // 判断登陆状态
        boolean is_logined = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only if it exists, has not expired and its graph domain is "gaming"; a
        // token from any other domain is treated as logged out.
        if (accessToken != null && !accessToken.isExpired()) {
            if (accessToken.getGraphDomain().equals("gaming")) {
                is_logined = true;
            }
        }
        // silence=1 marks the silent path; unlike interactive login, no Graph request is made, so
        // no nickname is sent.
        if (is_logined) {
            String user_id = accessToken.getUserId();
            String access_token = accessToken.getToken();
            String login_way_id = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB).getId();
            JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
            params
                    .set("user_id", user_id)
                    .set("input_token", access_token)
                    .set("silence", 1)// 静默登陆
                    .set("login_way_id", login_way_id);

            ObserverManager.getInstance().DispatchObservers(new Singal(URLConf.AccountURL.USER_FACEBOOK_LOGIN.getRequestObserverName(), params));
        } else {
            // 先退出再登陆
            LoginManager.getInstance().logOut();
            // Opens LoginActivity with the "MUTIL_LOGIN_VIEW" argument after clearing the old
            // session.
            SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
        }
    }

    /**
     * Probes for the package "com.facebook.katana"; NameNotFoundException means it is absent.
     * Every caller, including the share paths, therefore shows the "not installed" toast and sends
     * the "facebook_login_install_error" analytics event on failure.
     */
    public boolean isAppInstalled() {
        Activity activity = SYSARO.getInstance().getRootActivity();
        try {
            PackageManager pm = activity.getApplicationContext().getPackageManager();
            pm.getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Map<String, String> map = new HashMap<String, String>() {
                {
                    put("_app_", "facebook");
                }
            };
            String text = SOStringUtil.stringResStrFormat("ft_app_not_install", map);
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), text);

            DotEventSend.customEvent(Json.object()
                    .set("event_id", "facebook_login_error")
                    .add("event_content","facebook_login_install_error")
                    .toString());

            return false;
        }
    }

    /**
     * facebook login
     */
    public void userFacebookLogin() {
        // Interactive login requesting "gaming_profile". It runs against the LoginActivity held by
        // ActivityCollector, so that activity must be live when this is called.
        if (!isAppInstalled()) {
            return;
        }

        Log.d("userFacebookLogin", "loginForFaceBook: facebook login start ..");

        final Activity activity = ActivityCollector.getActivity(LoginActivity.class);

        // 判断登陆状态
        boolean is_logined = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            if (accessToken.getGraphDomain().equals("gaming")) {
                is_logined = true;
            }
        }

        // A valid gaming session is first logged out and then logged in again on the UI thread, so
        // a fresh token is always requested.
        if (!is_logined) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("gaming_profile"));
        } else {
            // 先退出再登陆
            LoginManager.getInstance().logOut();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("gaming_profile"));
                }
            });
        }
        // Registered after the login call; it only has to be in place before the host forwards the
        // login result to onActivityResult.
        mLoginManager.registerCallback(mFacebookCallbackMananger, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                Log.d("Facebook Success", "1");

                // The user id, token and login way id are captured as finals for use in the
                // asynchronous Graph callback.
                AccessToken accessToken = loginResult.getAccessToken();
                final String userId = accessToken.getUserId();
                final String accessTokenStr = accessToken.getToken();
                final String login_way_id = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB).getId();
                Bundle params = new Bundle();
                // Limits the "me" request to the id and name fields; only the name is read below.
                params.putString("fields", "id,name");
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A null object means the Graph request failed; then no signal is
                                // dispatched and the user gets no feedback.
                                if (object != null) {
                                    try {
                                        JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
                                        String nickname = object.optString("name");
                                        nickname = nickname == null ? "" : nickname;

                                        // silence=0 marks interactive login; the signal uses the
                                        // USER_FACEBOOK_LOGIN request observer name, and
                                        // exceptions while building it are only printed.
                                        params
                                                .set("user_id", userId)
                                                .set("input_token", accessTokenStr)
                                                .set("nickname", nickname)
                                                .set("silence", 0)
                                                .set("login_way_id", login_way_id);
                                        ObserverManager.getInstance().DispatchObservers(new Singal(URLConf.AccountURL.USER_FACEBOOK_LOGIN.getRequestObserverName(), params));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                request.setParameters(params);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Fills "_way_" from the "ft_account_login" resource and "_app_" with "facebook",
                // shows the interrupt toast, then sends the "facebook_login_operate_quit" event.
                Map<String, String> map = new HashMap<String, String>() {
                    {
                        put("_way_", SOCommonUtil.getRes4StrChar(activity, "ft_account_login"));
                        put("_app_", "facebook");
                    }
                };
                String text = SOStringUtil.stringResStrFormat("ft_app_authorized_interrupt", map);
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), text);

                DotEventSend.customEvent(Json.object()
                        .set("event_id", "facebook_login_error")
                        .add("event_content","facebook_login_operate_quit")
                        .toString());
            }

            @Override
            public void onError(FacebookException exception) {
                // Sends the "facebook_login_return_error" event, then toasts the raw exception
                // text.
                DotEventSend.customEvent(Json.object()
                        .set("event_id", "facebook_login_error")
                        .add("event_content","facebook_login_return_error")
                        .toString());

                SOCommonUtil.getRes4StrChar(activity, "ft_third_login_fail");
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), exception.toString());
                Log.d("FB onError", exception.toString());
            }
        });
    }

    /**
     * Links a Facebook account to the current account, using the same token check and re-login
     * steps as userFacebookLogin. The caller must pass a GameCenterActivity, because the cast
     * below throws ClassCastException otherwise, and that happens after the login has already
     * started.
     */
    public void userFacebookBind(final Activity activity) {
        if (!isAppInstalled()) {
            return;
        }

        Log.d("userFacebookLogin", "loginForFaceBook: facebook login start ..");

        // 判断登陆状态
        boolean is_logined = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            if (accessToken.getGraphDomain().equals("gaming")) {
                is_logined = true;
            }
        }

        if (!is_logined) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("gaming_profile"));
        } else {
            // 先退出再登陆
            LoginManager.getInstance().logOut();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("gaming_profile"));
                }
            });
        }
        final GameCenterActivity gameCenterActivity = (GameCenterActivity) activity;
        // Success dispatches USER_FACEBOOK_BIND with the activity's csrf_token, read when the
        // Graph response arrives. It sends no silence field, and cancel and error send no
        // analytics event.
        mLoginManager.registerCallback(mFacebookCallbackMananger, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                Log.d("Facebook Success", "1");

                AccessToken accessToken = loginResult.getAccessToken();
                final String userId = accessToken.getUserId();
                final String accessTokenStr = accessToken.getToken();
                final String login_way_id = FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_FB).getId();
                JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
                Bundle bParams = new Bundle();
                bParams.putString("fields", "id,name");
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object != null) {
                                    try {
                                        JsonObject params = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
                                        String nickname = object.optString("name");
                                        nickname = nickname == null ? "" : nickname;

                                        params
                                                .set("user_id", userId)
                                                .set("input_token", accessTokenStr)
                                                .set("csrf_token", gameCenterActivity.mCsrfToken)
                                                .set("nickname", nickname)
                                                .set("login_way_id", login_way_id);
                                        ObserverManager.getInstance().DispatchObservers(new Singal(URLConf.AccountURL.USER_FACEBOOK_BIND.getRequestObserverName(), params));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                request.setParameters(bParams);
                request.executeAsync();
            }

            // Uses the "ft_binding_account" resource for "_way_" and shows the
            // "ft_app_authorized_cancel" toast.
            @Override
            public void onCancel() {
                Map<String, String> map = new HashMap<String, String>() {
                    {
                        put("_way_", SOCommonUtil.getRes4StrChar(activity, "ft_binding_account"));
                        put("_app_", "facebook");
                    }
                };
                String text = SOStringUtil.stringResStrFormat("ft_app_authorized_cancel", map);
                SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), text);
            }

            // Shows the raw exception text in a toast on the passed activity.
            @Override
            public void onError(FacebookException exception) {
                Map<String, String> map = new HashMap<String, String>() {
                    {
                        put("_app_", "facebook");
                    }
                };
                String text = SOStringUtil.stringResStrFormat("ft_app_authorized_fail", map);
                SOCommonUtil.getRes4StrChar(activity, text);
                SOToastUtil.toastShow(activity, exception.toString());
                Log.d("FB onError", exception.toString());
            }
        });
    }

    /**
     * The host activity must call this from its own onActivityResult, since the login, bind and
     * share callbacks are dispatched only from here. After onDestroy the manager field is null, so
     * calling this on the same instance throws NullPointerException.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebookCallbackMananger.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drops the singleton and its SDK references; the next getInstance constructs again, which
     * re-initializes the SDK and fetches deferred app link data again.
     */
    public void onDestroy() {
        mFBManager = null;
        mFacebookCallbackMananger = null;
        mLoginManager = null;
    }

    /**
     * Logs a fixed marker through Logger, skips a null intent and otherwise calls
     * startActivityForResult; the story shares use it with request code 0.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the wrapper above but calls startActivity; the feed shares use it to open their
     * choosers.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
