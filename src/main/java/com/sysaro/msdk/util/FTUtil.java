/*
 * Keeps the SDK's shared static state and the helpers around it: the app ids read from manifest
 * meta-data, the locale and currency, the device info, the current user, and a saved account list
 * kept in an encrypted file. loadUserList fills mUserEntityList from that file.
 * saveUserEntityList, removeUserFromList and setUserEntityList change the list, and
 * persistUserList writes it back in the same "log_msg:[version]" format. getCommonParams builds
 * the JSON body that revocationUnregister and uploadRoleInfoToServer post, using fresh device info
 * and the first saved account. Small flags, notices and channel values live in SP under the
 * "kwd_info" group. Many methods use SYSARO's root activity or getAppConfigEntity(), so those must
 * be ready before these methods are called.
 */
package com.sysaro.msdk.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.CommonDialogCallBack;
import com.sysaro.msdk.conf.SYSAROInfo;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.custom.view.LoadingProgressDialogs;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.BallMenuEntity;
import com.sysaro.msdk.entity.NoticeEntity;
import com.sysaro.msdk.entity.RoleEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.ActivityCollector;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.fragment.CommonDialog;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODeviceEntity;
import com.ixtano.util.device.SODeviceUtils;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FTUtil {
    protected final static String TAG = FTUtil.class.getName();
    /**
     * The user of the current session, kept apart from the saved list. removeUserFromList clears
     * it only when the very same instance is removed.
     */
    private static UserEntity mUserEntity;
    /**
     * Starts empty, so isDebug reports true until setChannel assigns a value. getChannel reads SP,
     * not this field.
     */
    private static String mChannel = "";
    //可使用旧的ftid
    private static String mOldOpenid;
    private static UserEntity mLogoutUserEntity;

    private static String mAppid;
    private static String mAppsecret;
    private static String mWxAppid;
    /**
     * Server-side app config. getZoneAgreeVersion, getUserEntityExpired and uploadRoleInfoToServer
     * dereference it, so it must be set before they run.
     */
    public static AppConfigEntity mAppConfigEntity;

    /**
     * Holds at most one loading dialog, because showProgress cancels the previous one before it
     * creates another.
     */
    public static LoadingProgressDialogs mXiPuProgressDialog;

    /**
     * Saved accounts, newest first: saveUserEntityList inserts at index 0 and getZeroUserEntity
     * reads index 0. loadUserList and setUserEntityList replace the whole list.
     */
    private static List<UserEntity> mUserEntityList = new ArrayList<UserEntity>();
    private static List<BallMenuEntity> mMenuEntityList = new ArrayList<BallMenuEntity>();

    //设备信息
    public static SODeviceEntity mDeviceEntity;

    /**
     * Filled by setSystemLocale. mFullLanguage doubles as the "already initialised" flag for
     * getFullLanguage.
     */
    public static String mCountry, mLangeuage, mFullLanguage;
    public static String mCurrency;

    public static void setSystemLocale()
    {
        // Falls back to "en" and "US" when the default locale lacks a language or a country, so
        // the Currency lookup below always gets a locale with both parts.
        Locale systemLocale = Locale.getDefault();
        mCountry  = systemLocale.getCountry();
        mLangeuage = systemLocale.getLanguage();
        if (mLangeuage == null || mLangeuage.isEmpty())
        {
            mLangeuage = "en";
            mFullLanguage = "en_US";
        }

        if (mCountry == null || mCountry.isEmpty())
        {
            mCountry = "US";
            mCurrency = "USD";
        }

        // Currency.getInstance throws for a locale whose country is not a supported ISO 3166
        // country, so a locale with no country takes the fallback country set above.
        Currency currency = Currency.getInstance(new Locale(mLangeuage, mCountry));
        // Currency.getInstance(Locale) returns null for a country with no currency. In that case
        // mCurrency keeps whatever value it already had, which is "USD" only when the fallback
        // country was used.
        if (currency != null)
        {
            mCurrency = currency.getCurrencyCode();
            if (mCurrency == null || mCurrency.isEmpty())
            {
                mCurrency = "USD";
            }
        }

        // Default full language. It is kept only if neither branch below assigns one.
        mFullLanguage = "en_US";

        String customLang = LocalMgrUtils.getCurrentLang();
        // A custom language such as "zh-tw" splits into two parts and becomes "zh_TW". A value
        // with one part or with three or more parts falls through to the system-locale rules.
        String[] strs = customLang.split("-");
        if(strs.length == 2)
        {
            mFullLanguage = strs[0] + "_" + strs[1].toUpperCase();
        }
        else
        {
            // Chinese maps to "zh_CN" only for country CN. Every other Chinese country, such as HK
            // or SG, becomes "zh_TW".
            if (mLangeuage.equals("zh"))
            {
                if (mCountry.equals("CN"))
                {
                    mFullLanguage = "zh_CN";
                } else
                {
                    mFullLanguage = "zh_TW";
                }
            } else
            {
                // Locale.toString gives forms such as "fr_FR", built from the unchanged system
                // locale rather than from the fallback fields.
                mFullLanguage = systemLocale.toString();
            }
        }
    }

    public static String getFullLanguage()
    {
        // Computed once, on the first call. Later locale changes show up only if setSystemLocale
        // is called again.
        if (mFullLanguage == null)
        {
            setSystemLocale();
        }
        return mFullLanguage;
    }
    /**
     * @param this_ 上下文
     * @Description: 加载配置信息
     */
    public static void loadConfig(Context this_) {
        if (!SOCommonUtil.hasContext(this_)) return;
        try {
            // GET_META_DATA is needed for metaData to be filled. When the manifest has no
            // meta-data, metaData is null and the resulting exception lands in the catch below,
            // leaving all ids unset.
            ApplicationInfo appInfo = this_.getPackageManager().getApplicationInfo(this_.getPackageName(), PackageManager.GET_META_DATA);
            //从manifest中读取出来appid,appsecret
            mAppid  = appInfo.metaData.getString("ft_app_id");
            if (TextUtils.isEmpty(mAppid)) {
                // The toast casts the context to Activity, so callers pass an Activity. Any
                // exception here skips the rest of the keys.
                SOToastUtil.toastShow((Activity) this_, "此信息未配置[游戏ID:ft_appid]时提示");
            }
            mAppsecret  = appInfo.metaData.getString("ft_appsecret");
            if (TextUtils.isEmpty(mAppsecret)) {
                SOToastUtil.toastShow((Activity) this_, "此信息未配置[游戏密钥:ft_appsecret]时提示");
            }
            mWxAppid = appInfo.metaData.getString("ft_wx_appid");
            // The event salt comes from the same meta-data bundle and is null when the key is
            // missing.
            DotEventSend.SALT = appInfo.metaData.getString("ft_dot_salt");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从APK中读取渠道号
     * @param context 上下文
     * @param channelKey 渠道文件名前缀
     * @return 渠道号
     */
    private static String getChannelFromApk(Context context, String channelKey) {
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        // Scans the APK as a zip and returns what follows "META-INF/<channelKey>" in the first
        // matching entry name. For channelKey "channel_" and the entry "META-INF/channel_abc", the
        // result is "abc".
        String sourceDir = appinfo.sourceDir;
        //默认放在META-INF/里， 所以需要再拼接一下
        String key = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first match in zip order wins. Later entries with the same prefix are
                // ignored.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the zip whether or not the scan threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no matching entry, ret is still "", so the result is "".
        return ret.replace(key, "");
    }

    public static SODeviceEntity getDeviceEntity()
    {
        // Null until getCommonParams has run once. After that it is the device info from the
        // latest call.
        return mDeviceEntity;
    }

    public static JsonObject getCommonParams(Activity activity){


        // Device info is reacquired on every call. It is assigned before the builder because
        // getKid below reads mDeviceEntity.
        mDeviceEntity = SODeviceUtils.acquireDeviceInfo(activity);
        JsonObject map = Json.object();
        map.add("app_id",getAppId())
                .add("manufacturer",mDeviceEntity.getManufacturer())
                .add("manufacturer",mDeviceEntity.getManufacturer())
                .add("model",mDeviceEntity.getModel())
                .add("serial",mDeviceEntity.getSerial())
                .add("mac_address",mDeviceEntity.getMacAddress())
                .add("imei1",mDeviceEntity.getImei1())
                .add("imei2",mDeviceEntity.getImei2())
                .add("network",mDeviceEntity.getNetwork())
                .add("user_agent",mDeviceEntity.getUserAgent())
                .add("os_version",mDeviceEntity.getOSVersionCode())
                .add("os_version_name",mDeviceEntity.getOSVersionName())
                .add("screen",mDeviceEntity.getScreen())
                .add("android_id",mDeviceEntity.getAndroidID())
                .add("phone",mDeviceEntity.getPhone())
                .add("idfa",mDeviceEntity.getIDFA())
                .add("kid",getKid(activity))
                .add("channel",getChannel(activity))
                .add("sdk_version", SYSAROInfo.SDK_VERSION)
                .add("sdk_code",SYSAROInfo.SDK_CODE)
                .add("app_version_code",mDeviceEntity.getVersionCode() + "")
                .add("app_version_name",mDeviceEntity.getVersionName())
                .add("package_name",mDeviceEntity.getPackageName() )
                .add("location",mDeviceEntity.getLocation() )
                .add("platform",getPlatform())
                .add("open_udid", mDeviceEntity.getOpenUDID(activity))
                .add("lang", LocalMgrUtils.getCurrentLang());

        // The token comes from the newest saved account, not from mUserEntity. When the list is
        // empty, open_id and access_token are left out entirely.
        UserEntity userEntity = getZeroUserEntity();
        if(userEntity != null){
            map.add("open_id", userEntity.getOpenId());
            map.add("access_token", userEntity.getAccessToken());
        }

        return map;
    }

    public static String getKid(Activity activity){
        // The kid is stored once and then reused, so it stays fixed even if OpenUDID later returns
        // something else. On the first call mDeviceEntity must already be set, as getCommonParams
        // does.
        String key_name = "kwd_info";

        String key = "kid";
        String kid = SP.getString(activity,key_name,key,"");
        if(kid.isEmpty()){
            kid = mDeviceEntity.getOpenUDID(activity);

            SP.putString(activity,key_name,key,kid);
        }
        return kid;
    }


    public static void loadUserList(Context context) {
        if (!SOCommonUtil.hasContext(context)) return;
        try {
            // Reads the encrypted account file. The version tag decides the path: a legacy file
            // without a tag, or the current SDK version, is decrypted and parsed. Any other
            // version leaves the in-memory list unchanged.
            String version = "";
            String encrptUserstr = "";
            String sdcPath = SOFileUtil.obtainFilePath(context, "sysgem", "qq_acc.info");
            if (SOFileUtil.isFileExist(sdcPath)) {
                encrptUserstr = SOFileUtil.readFile(sdcPath);
            }
            if (TextUtils.isEmpty(encrptUserstr)) return;
            // 兼容旧版本
            String log_msg = "log_msg:";
            String stz = encrptUserstr;
            // Saved list format: "log_msg:[<SDK_VERSION>]" followed by the encrypted JSON array.
            // For "log_msg:[2.0]ABC", indexA is 8, indexB is 12 and version becomes "2.0". The older
            // format "log_msg:ABC" has no "]", so version stays "".
            int indexA = stz.indexOf("[");
            int indexB = stz.indexOf("]");
            if (indexB != -1) {
                version = stz.substring(indexA+1, indexB);
            }
            // A file tagged "[1.9]" read by an SDK whose version is "2.0" is skipped, so its
            // accounts are not loaded.
            if(!SYSAROInfo.SDK_VERSION.equals(version) && !"".equals(version)) {
                return;
            }
            String str = "";
            if ("".equals(version)) {
                // The legacy format has only the fixed 8-character prefix before the cipher text,
                // so that prefix is cut off before decrypting.
                stz = stz.substring(log_msg.length());
                str = SOFileUtil.decrypt(stz);
            }   else {
                str = SOFileUtil.decrypt(encrptUserstr.substring(indexB+1));
            }
            // When parsing yields null, the list becomes empty rather than null, so later size()
            // calls stay valid.
            mUserEntityList = JSON.parseArray(str, UserEntity.class);
            if (mUserEntityList == null) {
                mUserEntityList = new ArrayList<UserEntity>();
            }
        } catch (IOException e) {
            // Read, decrypt or parse failures are logged, and whatever list was already in memory
            // is kept.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordCpInfo(Context context, String data) {
        if (!SOCommonUtil.hasContext(context)) return;
        try
        {
            String path = SOFileUtil.obtainFilePath(context, "sysgem", "log.info");
            // Writes with the flag set to true, so each call adds to log.info instead of replacing
            // it. Errors are ignored.
            SOFileUtil.writeFile(path, data, true);
        }catch (Exception e) {
        }
    }

    public static int getAgreementUserVersion(Context activity) {
        if (!SOCommonUtil.hasContext(activity)) return 0;
        // Returns 0 both when there is no context and when no version has been stored.
        return SP.getInt(activity, "kwd_info", "ft_agreement_user_version", 0);
    }

    public static void removeAgreementPrivacyVersion(Context context)
    {
        Log.i(TAG, "removeAgreementPrivacyVersion: start");
        if (!SOCommonUtil.hasContext(context)) return;
        SP.remove(context, "kwd_info", "ft_agreement_user_version");
        Log.i(TAG, "removeAgreementPrivacyVersion: end");
    }
    public static void setAgreementUserVersion(Context context, int userVersion) {
        if (!SOCommonUtil.hasContext(context)) return;
        // The stored number is the agreement id for the saved zone, found through
        // getZoneAgreeVersion. This needs the app config loaded and a root activity.
        userVersion  = getZoneAgreeVersion();
        SP.putInt(context, "kwd_info", "ft_agreement_user_version", userVersion);
    }

    public static int getZoneAgreeVersion(String zone)
    {
        // Linear search over the config's region list. When there is no match, or the match has id
        // 0, the first entry's id is used. A zone "EU" missing from [{CN,5},{US,7}] yields 5. The
        // config must be set and the list non-empty.
        int version = 0;
        List<AppConfigEntity.AgreementUserVersion> agreementUserVersions = getAppConfigEntity().getRegionAgrUserVer();
        for (AppConfigEntity.AgreementUserVersion agrUserVersion : agreementUserVersions)
        {
            if (agrUserVersion.region.equals(zone))
            {
                version = agrUserVersion.agreementId;
                break;
            }
        }
        if (version == 0)
        {
            version = agreementUserVersions.get(0).getAgreementId();
        }
        return version;
    }

    public static int getZoneAgreeVersion()
    {
        // The zone is the one saved under "ft_choose_zone". An empty value usually finds no match
        // and falls back to the first entry.
        String zone = SP.getString(SYSARO.getInstance().getRootActivity(), "kwd_info", "ft_choose_zone", "");
        return getZoneAgreeVersion(zone);
    }

    /**
     * @Description: 设置安装app后第一次
     * @param activity
     */
    public static void setIsFirst(Context activity) {
        if (!SOCommonUtil.hasContext(activity)) return;
        // Stores false. getIsFirst defaults to true, so it reports true until this has been
        // called.
        SP.putBoolean(activity, "kwd_info", "ft_isfirst", false);
    }

    /**
     * @Description: 获取是否是第一次安装app后使用
     * @param activity
     * @return
     */
    public static boolean getIsFirst(Context activity) {
        // Without a context it still answers true, the same as a fresh install.
        if (!SOCommonUtil.hasContext(activity)) return true;
        return SP.getBoolean(activity, "kwd_info", "ft_isfirst", true);
    }

    public static void removeUserFromList(UserEntity userEntity, boolean saveDb) {
        // On an empty list it returns early: mUserEntity is not cleared and nothing is saved, even
        // when saveDb is true.
        if(mUserEntityList.size() <= 0)return;
        if(mUserEntityList.contains(userEntity)){
            mUserEntityList.remove(userEntity);
        }

        // List removal uses equals, but the current-user reset needs the identical instance.
        if(mUserEntity!=null&& mUserEntity == userEntity){
            mUserEntity= null;
        }

        if (saveDb)
        {
            // Persists through the root activity, not through a caller-supplied context.
            FTUtil.persistUserList(SYSARO.getInstance().getRootActivity());
        }
    }

    public static void removeUserFromList(UserEntity userEntity) {
        // Changes memory only. The file keeps the account until the next persist.
        removeUserFromList(userEntity, false);
    }

    public static Long getNotRemindBindPhone(Context context, String openId)
    {
        long notRemindTime = 0L;
        if (!SOCommonUtil.hasContext(context)) return notRemindTime;
        if (TextUtils.isEmpty(openId)) return notRemindTime;
        // Each account has its own key: openId "123" reads "ft_notremind_bindphone123". A result
        // of 0 means no time was recorded.
        notRemindTime = SP.getLong(context, "kwd_info", "ft_notremind_bindphone" + openId, notRemindTime);
        return notRemindTime;
    }

    public static void recordFailAccount(int status) {
        UserEntity userEntity = FTUtil.getUserEntity();
        if (userEntity != null) {
            // Marks the current user with the given delete status and then re-saves it at the
            // front of the list. With no current user, saveUserEntityList returns at once on null.
            userEntity.setIsDelete(status);
        }
        FTUtil.saveUserEntityList(SYSARO.getInstance().getRootActivity(), userEntity);
    }

    /**
     * @param postData  请求地址携带的参数
     * @param jsonObject 拉起登录接口得到的参数
     * @Description: 是否在注销期限内登录注销账号
     * @return
     */
    public static boolean isLogoutLoginAccount(String loginType,JsonObject jsonObject,PostData postData ) {
        boolean isLogout = false;
        // The response must contain a "data" object. A non-empty csrf_token in it is the sign that
        // the account is within its deletion period.
        JsonObject dataObject = jsonObject.get("data").asObject();
        String csrfToken = dataObject.getString("csrf_token","");
        JsonObject paramsObject = postData.getSoRequestParams().getmParams();
        String username = paramsObject.getString("username", "");
        String nickname = paramsObject.getString("nickname","");
        // The nickname from the request is preferred, and the server's nickname is the fallback.
        if (TextUtils.isEmpty(nickname)) {
            nickname = dataObject.getString("nickname","");
        }
        if (!TextUtils.isEmpty(csrfToken)) {
            Bundle bundle = new Bundle();
            bundle.putString("loginType", loginType);
            bundle.putString("csrfToken", csrfToken);
            bundle.putString("userName", username);
            bundle.putString("nickname", nickname);
            if ("apple_login".equals(loginType)) {
                String token = paramsObject.getString("token", "");
                String token_expiration_time = "";
                // For apple_login, a numeric server expiry is used. When the request had no token,
                // the request's own expiry replaces it, but only if the server sent the field at
                // all.
                JsonValue expirationTime = dataObject.get("token_expiration_time");
                if (expirationTime != null) {
                    if (expirationTime.isNumber()) {
                        token_expiration_time = String.valueOf(expirationTime.asLong());
                    }
                    if (TextUtils.isEmpty(token)) {
                        token_expiration_time = paramsObject.getString("token_expiration_time", "");
                    }
                }
                String nonce = paramsObject.getString("nonce", "");
                String loginWay = paramsObject.getString("loginWay", "");
                bundle.putString("token", token);
                bundle.putString("nonce", nonce);
                bundle.putString("loginWay", loginWay);
                bundle.putString("token_expiration_time", token_expiration_time);
            }
            // Hosts the dialog on LoginActivity when one is open, otherwise on the root activity.
            LoginActivity loginActivity = ActivityCollector.getActivity(LoginActivity.class);
            if (loginActivity != null) {
                showCloseAccountDialog(loginActivity, bundle);
            } else {
                showCloseAccountDialog(SYSARO.getInstance().getRootActivity(), bundle);
            }
            isLogout = true;
        }
        return isLogout;
    }

    /**
     * 注销期内登录时的重新激活弹窗
     */
    public static void showCloseAccountDialog(Context context,final Bundle bundle){
        // String resource ids are resolved by name at runtime.
        int ft_guest_propmt = SOCommonUtil.getRes4Str(context, "ft_guest_propmt");
        int ft_close_account_hint = SOCommonUtil.getRes4Str(context, "ft_close_account_hint");
        int ft_cancel = SOCommonUtil.getRes4Str(context,"ft_cancel");
        int ft_reactivation = SOCommonUtil.getRes4Str(context,"ft_reactivation");

        // Records the view event before the dialog is built.
        JsonObject jsonObject = Json.object().set("event_id", "v_guest_activate_view").set("event_content", "");
        DotEventSend.customEvent(jsonObject.toString());
        new CommonDialog.Builder(context)
                .setTitle(context.getString(ft_guest_propmt))
                .setContent(context.getString(ft_close_account_hint))
                .setLeftText(context.getString(ft_cancel))
                .setRightText(context.getString(ft_reactivation))
                .setWidthDp(400)
                .setCallBack(new CommonDialogCallBack() {
                    @Override
                    public void onClickRight(DialogFragment dialogFragment,Bundle backbundle) {
                        FTUtil.revocationUnregister(backbundle);
                    }
                    @Override
                    public void onClickRight(androidx.fragment.app.DialogFragment dialogFragment,Bundle backbundle) {
                        FTUtil.revocationUnregister(backbundle);
                    }
                    @Override
                    public void onClickLeft(DialogFragment dialogFragment,Bundle backbundle) {
                        SYSARO.getInstance().switchlogin(SYSARO.getInstance().getRootActivity());
                    }

                    @Override
                    public void onClickLeft(androidx.fragment.app.DialogFragment dialogFragment,Bundle backBundle) {
                        SYSARO.getInstance().switchlogin(SYSARO.getInstance().getRootActivity());
                    }
                },bundle)
                .build().showDialog((Activity) context);
    }

    /**
     * 撤销注销
     */
    private static void revocationUnregister(final Bundle bundle){
        JsonObject jsonObject = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
        // Adds the csrf token from the deletion-period response to the common params. It is the
        // only extra field sent.
        jsonObject.set("csrf_token", bundle.getString("csrfToken",""));
        SORequestParams params = new SORequestParams(URLConf.AccountURL.REVOCATION_UNREGISTER, jsonObject);
        SOHttpConnection.post(SYSARO.getInstance().getRootActivity(), params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JsonObject jsonObject = Json.object().set("event_id", "url_user/del_user_cancel").set("event_content", s.toString());
                DotEventSend.customEvent(jsonObject.toString());
                JsonObject result = Json.parse(s).asObject();
                // A missing errcode defaults to 0 and counts as success.
                int errcode = result.getInt("errcode", 0);
                String loginType = bundle.getString("loginType", "");
                if (errcode == 0) {
                    JsonObject dataObject = result.get("data").asObject();
                    JsonObject userObject = dataObject.get("user_entity").asObject();

                    //添加登录方式
                    AppConfigEntity.LoginWayType loginWayType = getLoginChannel(loginType, JSON.parseObject(userObject.toString(), UserEntity.class), bundle);
                    userObject.set("channel",loginWayType.getLoginType());
                    if ("apple_login".equals(loginType)) {
                        userObject.set("token", bundle.getString("token", ""));
                        userObject.set("nonce", bundle.getString("nonce", ""));
                        userObject.set("token_expiration_time", bundle.getString("token_expiration_time", ""));
                    }
                    // Only third-party login types take the nickname saved in the bundle.
                    if ("qq_login".equals(loginType) || "wx_login".equals(loginType) || "fb_login".equals(loginType)|| "google_login".equals(loginType) || "apple_login".equals(loginType) || "line_login".equals(loginType)) {
                        userObject.set("nickname", bundle.getString("nickname", ""));
                    }
                    userObject.set("loginWay", loginWayType.getLogWay());
                    SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(SYSARO.getInstance().getRootActivity(), "ft_tip_account_activation_success"));
                    ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT", result);
                } else {
                    int ft_error_1 = SOCommonUtil.getRes4Str(SYSARO.getInstance().getRootActivity(), "ft_error_1");
                    // Shows the server errmsg, or the ft_error_1 string when it is absent, and
                    // then reopens the multi-login view.
                    String errmsg = result.getString("errmsg", SYSARO.getInstance().getRootActivity().getString(ft_error_1));
                    SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errmsg);
                    SYSARO.getInstance().goToActivityView(LoginActivity.class, "", "MUTIL_LOGIN_VIEW");
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {

            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @param loginType
     * @param userEntity
     * @Description: 通过登录方式类型，获取登录渠道
     * @return
     */
    public static AppConfigEntity.LoginWayType getLoginChannel(String loginType,UserEntity userEntity,Bundle bundle){
        // loginType must be non-null, since a switch on a null String throws NullPointerException.
        // An unlisted type returns null.
        switch (loginType){
            case "one_key_login":
            case "phone_login":
                return AppConfigEntity.LoginWayType.LOGIN_PHONE;
            case "qq_login":
                return AppConfigEntity.LoginWayType.LOGIN_WAY_QQ;
            case "wx_login":
                return AppConfigEntity.LoginWayType.LOGIN_WAY_WX;
            case "fb_login":
                return AppConfigEntity.LoginWayType.LOGIN_WAY_FB;
            case "google_login":
                return AppConfigEntity.LoginWayType.LOGIN_WAY_GOOGLE;
            case "apple_login":
                return AppConfigEntity.LoginWayType.LOGIN_WAY_APPLE;
            case "guest_login":
                return AppConfigEntity.LoginWayType.LOGIN_GUEST;
            case "line_login":
                return AppConfigEntity.LoginWayType.LOGIN_WAY_LINE;
            case "reset_password":
            case "account_login":
            case "security_validation":
                String username = bundle.getString("userName","");
                if(userEntity.getEmail()!=null && userEntity.getEmail().equals(username)){
                    return AppConfigEntity.LoginWayType.LOGIN_EMAIL;
                }else if(userEntity.getPhone()!=null && userEntity.getPhone().equals(username)){
                    return AppConfigEntity.LoginWayType.LOGIN_PHONE;
                }else {
                    return AppConfigEntity.LoginWayType.LOGIN_PASS;
                }
        }
        return null;
    }

    public static void setNotRemindBindPhone(Context context, String openId, Long... notRemindTime)
    {
        if (!SOCommonUtil.hasContext(context)) return;
        if (TextUtils.isEmpty(openId)) return;
        // With no time argument, the current time in milliseconds is stored. Otherwise only the
        // first value is used.
        long time = notRemindTime.length == 0 ? System.currentTimeMillis(): notRemindTime[0];
        SP.putLong(context, "kwd_info", "ft_notremind_bindphone" + openId, time);
    }

    public static void removeNotRemindBindPhone(Context context, String openId)
    {
        if (!SOCommonUtil.hasContext(context)) return;
        if (TextUtils.isEmpty(openId)) return;
        long notRemindTime = getNotRemindBindPhone(context, openId);
        // Nothing is removed when no time was stored, because a stored value of 0 reads the same
        // as a missing key.
        if (notRemindTime == 0L) return;
        SP.remove(context, "kwd_info", "ft_notremind_bindphone" + openId);
    }


    public static Long getNotRemindChangeUsername(Context context, String openId)
    {
        long notRemindTime = 0L;
        if (!SOCommonUtil.hasContext(context)) return notRemindTime;
        if (TextUtils.isEmpty(openId)) return notRemindTime;
        // Same per-openId scheme as the bind-phone reminder, under its own key prefix.
        notRemindTime = SP.getLong(context, "kwd_info", "ft_notremind_changeusername" + openId, notRemindTime);
        return notRemindTime;
    }

    public static void setNotRemindChangeUsername(Context context, String openId, Long... notRemindTime)
    {
        if (!SOCommonUtil.hasContext(context)) return;
        if (TextUtils.isEmpty(openId)) return;
        // Same optional-time rule as setNotRemindBindPhone.
        long time = notRemindTime.length == 0 ? System.currentTimeMillis(): notRemindTime[0];
        SP.putLong(context, "kwd_info", "ft_notremind_changeusername" + openId, time);
    }

    public static void removeNotRemindChangeUsername(Context context, String openId)
    {
        if (!SOCommonUtil.hasContext(context)) return;
        if (TextUtils.isEmpty(openId)) return;
        long notRemindTime = getNotRemindChangeUsername(context, openId);
        // Skips the removal when nothing non-zero is stored.
        if (notRemindTime == 0L) return;
        SP.remove(context, "kwd_info", "ft_notremind_changeusername" + openId);
    }

    public static List<NoticeEntity> getNoticeEntityList(Context context)
    {
        List<NoticeEntity> noticeEntityList = null;
        // Returns null without a context. Callers must also handle null or empty parse results.
        if (!SOCommonUtil.hasContext(context)) return noticeEntityList;
        String notice = SP.getString(context, "kwd_info", "ft_notices", "");
        noticeEntityList = JSON.parseArray(notice, NoticeEntity.class);
        return noticeEntityList;
    }

    public static void setNoticeEntityList(Context context, String noticeEntityList)
    {
        if (!SOCommonUtil.hasContext(context)) return;
        // An empty string is not stored, so any notices already saved stay in place.
        if (TextUtils.isEmpty(noticeEntityList)) return;
        SP.putString(context, "kwd_info", "ft_notices", noticeEntityList);
    }

    public static void persistUserList(Context context) {
        try {
            if (mUserEntityList != null) {
                String path = SOFileUtil.obtainFilePath(context, "sysgem", "qq_acc.info");
                // 兼容旧版本
                String log_msg = "log_msg:[" +SYSAROInfo.SDK_VERSION +"]";
                String enctrptUserStr = SOFileUtil.encrypt(JSON.toJSONString(mUserEntityList));
                String content = log_msg + enctrptUserStr;
                // The flag is false, so the file is replaced with the full current list each time.
                // Failures are only logged.
                SOFileUtil.writeFile(path, content, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     * @param entity
     * @Description: 记录最新登录的用户
     */
    public static void saveUserEntityList(Context activity, UserEntity entity){
        if(entity==null)return;
        // Entries with a null openId are dropped first, so the equals loop below cannot fail on
        // them.
        for(int i = mUserEntityList.size()-1;i>=0;i--){
            if(mUserEntityList.get(i).getOpenId()==null)
                mUserEntityList.remove(i);
        }
        for(int i=mUserEntityList.size()-1;i>=0;i--){
            // Only one earlier entry with the same openId is removed, because the loop breaks at
            // the first match.
            if(mUserEntityList.get(i).getOpenId().equals(entity.getOpenId())){
                mUserEntityList.remove(i);
                break;
            }
        }
        // For [A,B,C] saved with B' that has B's openId, the list becomes [B',A,C] before the
        // cleanup.
        mUserEntityList.add(0,entity);
        // 清理三方账号和失效的通行证账号并保存
        clearThirdAccountAndNotEeffectPassPort();
    }

    public static void clearThirdAccountAndNotEeffectPassPort(){
        //游客和三方账号不保存, 删除账号不保存
        int indexLength = mUserEntityList.size();
        if (indexLength > 1) {
            // Index 0, the newest account, is never examined. Walking downward means that removing
            // item i leaves the indexes still to be visited unchanged.
            for(int i=indexLength-1;i>=1;i--) {
                UserEntity userEntity = mUserEntityList.get(i);
                // Guest accounts, login types above 100, and non-official accounts are dropped.
                // Delete status 2 is dropped too. Live passport accounts are marked 3.
                if(userEntity.getIsGuest() == 1 || userEntity.getLoginType() > 100
                        || (userEntity.getIsOfficial() == 0)) {
                    mUserEntityList.remove(userEntity);
                } else if (userEntity.getIsDelete() == 2) {
                    mUserEntityList.remove(userEntity);
                } else if (isPassPortAccountLogin(userEntity) && userEntity.getIsDelete() == 0) {
                    userEntity.setIsDelete(3);         //废旧账号
                }
                // Runs for every visited entry, including ones just removed from the list.
                userEntity.setFirst(false);
            }
        }
        // Always persists, even when the list has one entry or none.
        persistUserList(SYSARO.getInstance().getRootActivity());
    }

    public static List<UserEntity> getPassPortAccount() {
        List<UserEntity> ret = new ArrayList<UserEntity>();
        List<UserEntity> users = getUserEntityList();
        // Keeps the list order and filters only with isPassPortAccountLogin.
        for (int i = 0; i < users.size(); i++) {
            UserEntity entity = users.get(i);
            if (isPassPortAccountLogin(entity)) {
                ret.add(entity);
            }
        }
        return ret;
    }

    public static List<UserEntity> getEffectPassPortAccount() {
        List<UserEntity> ret = new ArrayList<UserEntity>();
        List<UserEntity> temp = getPassPortAccount();
        // Walks backward. Accounts that are not deleted are inserted at the front, so they keep
        // their order. Accounts with status 1 are appended after them, in reverse.
        for (int i = temp.size() - 1; i >= 0; i--) {
            UserEntity entity = temp.get(i);
            if (isPassPortAccountLogin(entity)) {
                if (entity.getIsDelete() == 1) {
                    // The timestamp is in seconds and must parse as a long. An account deleted at
                    // 1,000,000 is still shown at 2,000,000, since 1,000,000 is below the 15-day
                    // window of 1,296,000.
                    long last = Long.valueOf(entity.getTimestamp());
                    long now = System.currentTimeMillis()/1000;
                    if (now - last < 15 * 24 * 60 * 60) {
                        ret.add(entity);
                    }
                } else if (entity.getIsDelete() != 2) {
                    ret.add(0, entity);
                }
            }
        }
        return ret;
    }

    public static boolean isPassPortAccountLogin(UserEntity userEntity)
    {
        if (userEntity == null) return false;
        String channel = userEntity.getChannel();
        // An empty channel counts as "0", which passes the channel test. Any other value must be
        // numeric.
        if (channel == null || channel.isEmpty())
        {
            channel = "0";
        }
        // Passport means official and a channel number no higher than LOGIN_EMAIL's login type.
        // Status 2 always disqualifies.
        boolean ret = userEntity.getIsOfficial() > 0
                && Integer.valueOf(channel) <= AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLoginType();
        if(userEntity.getIsDelete() == 2){
            ret = false;
        }
        return ret;
    }

    /**
     * @param activity
     * @param openid
     * @Description: 根据openid获取已保存的用户
     * @return
     */
    public static UserEntity getUserEntityByOpenId(Context activity, String openid) {
        // The openid must be numeric, and "0" returns null. The scan below expects every saved
        // entry to have a non-null openId.
        if(openid==null || openid.isEmpty() || Integer.valueOf(openid) == 0)return null;
        for(int i=0;i<mUserEntityList.size();i++){
            if(mUserEntityList.get(i).getOpenId().equals(openid))
                return mUserEntityList.get(i);
        }
        return null;
    }

    public static void setLogoutUserEntity(UserEntity entity) {
        FTUtil.mLogoutUserEntity = entity;
    }

    public static UserEntity getLogoutUserEntity() {
        return FTUtil.mLogoutUserEntity;
    }

    public static Location getLocation(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first and then the network provider. The result is null when neither has a
        // last-known fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public static String getWxAppId(){
        return mWxAppid;
    }

    public static String getAppId(){
        return mAppid;
    }

    public static String getAppSecret(){
        return mAppsecret;
    }

    public static UserEntity getUserEntity() {
        return mUserEntity;
    }

    public static UserEntity getZeroUserEntity(){
        UserEntity userEntity = null;
        // The most recently saved account, or null when the list is empty.
        if(mUserEntityList != null && mUserEntityList.size() > 0){
            userEntity =  mUserEntityList.get(0);
        }
        return userEntity;
    }

    public static void setUserEntity(UserEntity userEntity) {
        mUserEntity = userEntity;
    }

    public static List<UserEntity> getUserEntityList() {
        return mUserEntityList;
    }

    public static void setUserEntityList(Context activity,List<UserEntity> userEntityList) {
        // Keeps the caller's list object itself and writes it to the file immediately.
        FTUtil.mUserEntityList = userEntityList;
        persistUserList(activity);
    }

    public static List<BallMenuEntity> getMenuEntityList() {
        return mMenuEntityList;
    }

    public static void setMenuEntityList(List<BallMenuEntity> menuEntityList) {
        FTUtil.mMenuEntityList = menuEntityList;
    }

    public static String getOldOpenid() {
        return mOldOpenid;
    }

    public static void setOldOpenid(String mOpenid) {
        FTUtil.mOldOpenid = mOpenid;
    }

    /**
     * @param activity
     * @param cancelable
     * @param time
     * @Description: 加载框
     */
    public static void showProgress(Context activity, boolean cancelable, long time) {
        if (!SOCommonUtil.hasContext(activity)) return;
        // Any existing dialog is closed first, and failures while showing are swallowed.
        FTUtil.cancelProgress();
        try {
            mXiPuProgressDialog = new LoadingProgressDialogs(activity);
            mXiPuProgressDialog.setCancelable(cancelable);
            mXiPuProgressDialog.show();
        } catch(Exception e) {
        }

        if (time > 0) {
            // The Handler uses the calling thread's Looper, so callers must be on a Looper thread.
            // When it fires, it closes whichever dialog mXiPuProgressDialog holds at that moment.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    FTUtil.cancelProgress();
                }
            }, time);
        }
    }

    public static void showProgress(Context activity){
        // Cancelable, with no automatic close.
        FTUtil.showProgress(activity,true,0);
    }

    public static void cancelProgress(){
        try{
            if(mXiPuProgressDialog!=null){
                mXiPuProgressDialog.cancel();
                // Cleared after cancel, so repeated calls do nothing.
                mXiPuProgressDialog = null;
            }
        }catch (Exception e){

        }
    }

    public static boolean isDebug(){
        // Debug means an empty channel, or "test" or "demo" in any case, so "Test" counts.
        return TextUtils.isEmpty(mChannel) || "test".equals(mChannel.toLowerCase()) || "demo".equals(mChannel.toLowerCase());
    }

    public static void obtainConfig(Activity this_){
        SYSARO.getInstance().getMiddleRetative().obtainConfig(this_);
    }

    /*
    判断app是否安装
    param:packageName 目标o应用程序包名
    return: 安装返回true， 未安装返回false
     */
    public static boolean isInstallByPackageName(String packageName){
        PackageInfo packageInfo = null;
        try {
            // Lookup failure means the package is reported as not installed.
            packageInfo = SYSARO.getInstance().getRootActivity().getPackageManager().getPackageInfo(packageName,0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return packageInfo!= null;
    }

    public static String getUserEntityExpired(UserEntity userEntity)
    {
        // Fills the "_channel_" placeholder of ft_tip_login_failure. A numeric login way above 0
        // uses the name configured in the app config, and otherwise the account's show name is
        // used. The login way must parse as a number.
        String loginWay = userEntity.getLoginWay();
        AppConfigEntity.LoginWayType loginWayType = AppConfigEntity.LoginWayType.getLogWayType(loginWay);

        Activity rootActivity = SYSARO.getInstance().getRootActivity();
        int s = SOCommonUtil.getRes4Str(rootActivity, "ft_tip_login_failure");
        String login_failure = SOCommonUtil.S(rootActivity, s);
        Map<String, String> map = new HashMap<>();

        String logWay = loginWayType.getLogWay();
        if (logWay != null && loginWayType.getLogWay().length() > 0 && Integer.valueOf(logWay) > 0) {
            map.put("_channel_", FTUtil.getAppConfigEntity().getLoginWay(loginWayType).getName());
        } else {
            map.put("_channel_", userEntity.getShowName());
        }
        return SOStringUtil.stringFormat(login_failure, map);
    }

    public static String getLoginWayExpired(AppConfigEntity.LoginWayType loginWayType)
    {
        Activity rootActivity = SYSARO.getInstance().getRootActivity();
        int s = SOCommonUtil.getRes4Str(rootActivity, "ft_tip_login_failure");
        String login_failure = SOCommonUtil. S(rootActivity, s);
        Map<String, String> map = new HashMap<>();

        String logWay = loginWayType.getLogWay();
        // Unlike getUserEntityExpired, the name comes from the enum itself. Guest uses ft_guest,
        // and other types leave the map empty.
        if (logWay != null && loginWayType.getLogWay().length() > 0 && Integer.valueOf(logWay) > 0) {
            map.put("_channel_", loginWayType.getLoginName());
        } else if (AppConfigEntity.LoginWayType.LOGIN_GUEST.equals(loginWayType)){
            map.put("_channel_", SOCommonUtil.S(rootActivity, "ft_guest"));
        }
        return SOStringUtil.stringFormat(login_failure, map);
    }

    public static void loginFailure(UserEntity userEntity)
    {
        Activity rootActivity = SYSARO.getInstance().getRootActivity();
        // With no user, it goes straight to login switching without a toast.
        if (userEntity == null) {
            SYSARO.getInstance().switchlogin(rootActivity);
            return;
        }
        String failureTip = FTUtil.getUserEntityExpired(userEntity);
        AppConfigEntity.LoginWayType loginWayType = AppConfigEntity.LoginWayType.getLogWayType(userEntity.getLoginWay());
        SOToastUtil.toastShow(rootActivity, failureTip);
        if (isPassPortAccountLogin(userEntity))
        {
            LoginActivity loginActivity = ActivityCollector.getActivity(LoginActivity.class);
            // Reopens account login only for a passport account while LoginActivity has
            // AGAIN_LOGIN_VIEW. The account and type are prefilled for password and email logins,
            // and other types get an empty object.
            if (loginActivity != null
                    && loginActivity.getBaseRelativeByViewName("AGAIN_LOGIN_VIEW") != null)
            {
                JsonObject jsonObject = Json.object();
                if (loginWayType.equals(AppConfigEntity.LoginWayType.LOGIN_PASS)) {
                    jsonObject.add("account", userEntity.getUsername());
                    jsonObject.add("type", "LOGIN_PASS");
                } else if (loginWayType.equals(AppConfigEntity.LoginWayType.LOGIN_EMAIL)) {
                    jsonObject.add("account", userEntity.getEmail());
                    jsonObject.add("type", "LOGIN_EMAIL");
                }
                loginActivity.switchRelative(loginActivity.mCurrentViewName, "ACCOUNT_LOGIN_VIEW", true, jsonObject.toString());
                return;
            }
        }
        // Every other case falls back to the general login switch.
        SYSARO.getInstance().switchlogin(rootActivity);
    }

    /**
     * 获取渠道号
     * @param context
     * @return
     */
    public static String getChannel(Context context)
    {
        if (!SOCommonUtil.hasContext(context)) return "";
        // Reads the stored channel, which is what getCommonParams reports. mChannel is separate.
        return SP.getString(context, "kwd_info", "ft_channel", "");
    }

    /**
     * 设置渠道号
     * @param context
     * @param channel
     */
    public static void setChannel(Context context, String channel)
    {
        if (!SOCommonUtil.hasContext(context) && !TextUtils.isEmpty(channel)) return;
        // mChannel controls isDebug, and the SP copy feeds getChannel.
        mChannel = channel;
        SP.putString(context, "kwd_info", "ft_channel", channel);
    }

    public static AppConfigEntity getAppConfigEntity() {
        return mAppConfigEntity;
    }

    public static void setAppConfigEntity(final AppConfigEntity appConfigEntity) {
        mAppConfigEntity = null;
        mAppConfigEntity = appConfigEntity;
    }

    /**
     * 判断网络是否可用，不可用提示网络弱
     *
     * @return
     */
    public static boolean isNetworkAvailableToTips(Activity activity,String key) {
        // key is a string resource name resolved by SOCommonUtil.S for the toast.
        if(!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, key));
            return false;
        }
        return true;
    }

    public static String getChannelId() {
        // Defaults to "1". Manifest meta-data may hold a number, so the value is taken as Object
        // and converted with String.valueOf.
        String channel = "1";
        try {
            Activity activity = SYSARO.getInstance().getRootActivity();
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            //从manifest中读取渠道号
            Object value = appInfo.metaData.get("RE_YUN_CHANNEL");
            if (value != null) {
                channel = String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  channel;
    }

    /**
     * 上传当前设置的角色信息到服务器
     */
    public static void uploadRoleInfoToServer(){
        // Common params and the app config nickname are read before the user checks. The method
        // returns without posting when there is no user or no role.
        JsonObject jsonObject = FTUtil.getCommonParams(SYSARO.getInstance().getRootActivity());
        jsonObject.set("game", FTUtil.getAppConfigEntity().nickname);
        String level = "1";
        UserEntity userEntity = FTUtil.getUserEntity();
        if (userEntity == null) return;
        if (userEntity.getRoleEntity() == null) return;
        RoleEntity roleEntity = userEntity.getRoleEntity();

        // An empty or missing role level is sent as "1".
        if(roleEntity.getRolelevel()!=null&&!roleEntity.getRolelevel().isEmpty()) level = roleEntity.getRolelevel();
        jsonObject.set("server", roleEntity.getServername());
        jsonObject.set("role_name", roleEntity.getRolename());
        jsonObject.set("level", level);
        jsonObject.set("game_app_id",mAppid);
        jsonObject.set("server_id", roleEntity.getServerid());
        jsonObject.set("role_id",  roleEntity.getRoleid());
        SORequestParams params = new SORequestParams(URLConf.AccountURL.SET_GAME_ROLE, jsonObject);
        SOHttpConnection.post(SYSARO.getInstance().getRootActivity(), params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG,"upload role info to server success....");
                JsonObject result = Json.parse(response).asObject();
                // A missing errcode is reported as -1 in the analytics event.
                int errcode = result.getInt("errcode", -1);
                JsonObject eventContent = Json.object();
                eventContent.set("errcode", errcode);
                JsonObject jsonObject = Json.object()
                        .set("event_id",  "url_" + URLConf.AccountURL.SET_GAME_ROLE.getBaseUrl())
                        .add("event_content", eventContent.toString());
                DotEventSend.customEvent(jsonObject.toString());
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                Log.i(TAG,"upload role info to server http error....");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                Log.i(TAG,"upload role info to server code error....");
            }

            @Override
            public void onFinished() {

            }
        });

    }

    public static String getPlatform()
    {
        // Fixed platform value sent in every common-params body.
        return "android";
    }
}
