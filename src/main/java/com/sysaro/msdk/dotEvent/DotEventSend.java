/*
 * Sends tracking events as signed JSON POST requests to the event endpoint in URLConf.DotURL.
 * Every entry point ends in the private customEvent(JsonObject). That method fills device, app and
 * user fields from FTUtil, SYSARO and the package manager, signs a fixed set of fields with
 * getSign, adds unsigned extras and posts the object. The signature is an MD5 of the signed fields
 * in alphabetical order followed by SALT; getSortArray builds that order and caches it on first
 * use.
 */
package com.sysaro.msdk.dotEvent;

import android.app.Activity;
import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.util.ConfigUtils;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.device.SODeviceEntity;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.string.SOStringUtil;

/**
 * 打点元素发送类
 */
public class DotEventSend {
    /**
     * 字段排序
     */
    static String[] sortArray;
    /**
     * sign验签秘钥
     */
    public static String SALT = "YOUR_SIGN_SALT";
    static JsonObject mJsonObject;

    /**
     * Builds the key list once and bubble-sorts it ascending by String.compareTo, running from
     * android_id to version with udid before user_id because 'd' sorts below 's'. The same array
     * is returned on every call, so a caller that changes it changes the signing order.
     */
    public static String[] getSortArray() {
        if (sortArray == null) {
            sortArray = new String[]{
                    "user_id", "player_id", "open_id", "server", "udid", "idfa", "os_version", "app_version", "version", "channel", "merchant",
                    "player_create_time", "event_time", "game_uuid", "imei", "player_level",
                    "android_id", "platform", "network", "event_content", "event_id"
            };

            int len = sortArray.length;
            for (int i = 0; i < len - 1; i++) {
                for (int j = 0; j < len - i - 1; j++) {
                    if (sortArray[j].compareTo(sortArray[j + 1]) > 0) {
                        String tmp = sortArray[j];
                        sortArray[j] = sortArray[j + 1];
                        sortArray[j + 1] = tmp;
                    }
                }
            }
        }
        return sortArray;
    }

    /**
     * Joins every sorted key as key=value&: a string as it is, a number through asInt, and an
     * absent key, JSON null or any other type as an empty value. It then appends SALT right after
     * the last & and returns the MD5 from SOStringUtil. For example, android_id "a" with all else
     * absent gives "android_id=a&app_version=&…&version=&" followed by SALT. Keys outside the list
     * do not affect the result.
     */
    public static String getSign(JsonObject jsonObject) {
        String[] sortArr = getSortArray();

        StringBuffer sb = new StringBuffer();

        for (String item : sortArr) {
            JsonValue ret = jsonObject.get(item);
            if (ret == null) {
                sb.append(item).append("=").append("").append("&");
            } else if (ret.isNull()) {
                sb.append(item).append("=").append("").append("&");
            } else if (ret.isString()) {
                sb.append(item).append("=").append(ret.asString()).append("&");
            } else if (ret.isNumber()) {
                sb.append(item).append("=").append(String.valueOf(ret.asInt())).append("&");
            } else {
                sb.append(item).append("=").append("").append("&");
            }
        }

        sb.append(SALT);

        return SOStringUtil.Md5(sb.toString());

    }

    /** The caller's field as text: a string as it is, a number as its digits, "" when absent. */
    private static String text(JsonObject jsonObject, String name) {
        JsonValue value = jsonObject.get(name);
        // Any other non-null value gives its JSON text, e.g. true gives "true".
        return value == null || value.isNull() ? "" : value.isString() ? value.asString() : value.toString();
    }

    /**
     * The text must parse as a JSON object and is used as sent, so here the caller supplies
     * event_id and event_content, unlike the DotEvent overloads.
     */
    public static void customEvent(String str) {
        JsonObject jsonObject = Json.parse(str).asObject();
        customEvent(jsonObject);
    }

    /**
     * Mutates the given object in place. It maps network names to codes, e.g. "4g" to "3" and any
     * unlisted name to "6", and stamps event_time in whole seconds, e.g. 1234567 ms becomes
     * "1234".
     */
    private static void customEvent(final JsonObject jsonObject) {
        SODeviceEntity soDeviceEntity = FTUtil.getDeviceEntity();
        String network;
        switch (soDeviceEntity.getNetwork()) {
            case "wifi":
                network = "5";
                break;
            case "2g":
                network = "1";
                break;
            case "3g":
                network = "2";
                break;
            case "4g":
                network = "3";
                break;
            case "5g":
                network = "4";
                break;
            case "\u5176\u5b83":
            default:
                network = "6";
                break;
        }

        // Read from the root activity's meta-data and sent as game_uuid only when FTUtil has no
        // app config entity.
        String gameuuid = ConfigUtils.getMetaData(SYSARO.getInstance().getRootActivity(), "game_uuid");
        String appVersionName = "";
        // Any failure reading the package info leaves the version name empty instead of stopping
        // the event.
        try {
            appVersionName = SYSARO.getInstance().getRootActivity().getPackageManager().getPackageInfo(
                    SYSARO.getInstance().getRootActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersionName = "";
        }

        // open_id is sent empty when no user entity is available.
        String openId = FTUtil.getZeroUserEntity() == null ? "" : FTUtil.getZeroUserEntity().getOpenId();
        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();

        final Activity rootActivity = SYSARO.getInstance().getRootActivity();

        // Re-setting caller fields with an "" default guarantees each signed field exists as a
        // string; a number the caller sent is kept as its text.
        jsonObject.set("event_time", String.valueOf(System.currentTimeMillis() / 1000))
                .set("player_create_time", text(jsonObject, "player_create_time"))
                .set("player_id", text(jsonObject, "player_id"))
                .set("player_level", text(jsonObject, "player_level"))
                .set("version", text(jsonObject, "version"))
                .set("os_version", soDeviceEntity.getOSVersionName())
                .set("platform", "2")
                .set("merchant", soDeviceEntity.getMerchant())
                .set("android_id", soDeviceEntity.getAndroidID())
                .set("imei", soDeviceEntity.getImei1())
                .set("udid", FTUtil.getKid(SYSARO.getInstance().getRootActivity()))
                .set("game_uuid", appConfigEntity != null ? appConfigEntity.getGameUuid() : gameuuid)
                .set("idfa", "")
                .set("open_id", openId)
                .set("network", network)
                .set("server", text(jsonObject, "server"))
                .set("channel", text(jsonObject, "channel"))
                .set("app_version", appVersionName)
                .set("user_id", text(jsonObject, "user_id"));
        // The sign is computed only after every signed field is set; sign, phone_brand and
        // sdk_version are set afterwards, so they are sent but not covered by it.
        jsonObject
                .set("sign", getSign(jsonObject))
                .set("phone_brand", soDeviceEntity.getManufacturer()) // 设备品牌
                .set("sdk_version", SYSARO.getInstance().getSysaRoVersionName());
        // The callbacks only log, so a failed post is neither retried nor reported to the caller.
        SOHttpConnection.post(rootActivity,
                new SORequestParams(URLConf.DotURL.EVENT_DOT, jsonObject), new SOCallBack.SOCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // getString falls back to "" when either field is missing.
                        Log.d("DotEventId2 => ", "event_id = " + jsonObject.getString("event_id", "") + "\nevent_content =" + jsonObject.getString("event_content", ""));
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onHttpError(Throwable ex, boolean isOnCallback) {
                        // String.valueOf prints "null" here when event_content is absent, as it
                        // does in onCodeError.
                        Log.d("DotEventSend onHttpError => ", String.valueOf(jsonObject.get("event_content")));
                    }

                    @Override
                    public void onCodeError(SOCallBack.CodeErrorException cex) {
                        Log.d("DotEventSend onCodeError => ", String.valueOf(jsonObject.get("event_content")));
                    }
                }, false);

    }

    /**
     * Starts from an object holding only the enum's id and content; customEvent fills in
     * everything else, so caller fields such as player_id are sent as "".
     */
    public static void customEvent(DotEvent dotType) {
        JsonObject eventDotObj = Json.object();
        eventDotObj.set("event_id", dotType.getEventId());
        eventDotObj.set("event_content", dotType.getEventContent());
        customEvent(eventDotObj);
    }

    /**
     * A null or empty str behaves like customEvent(dotType); otherwise str must be a JSON object,
     * and its own event_id and event_content are overwritten by the enum's values.
     */
    private static void customEvent(DotEvent dotType, String str) {
        if (str == null || str.isEmpty()) {
            customEvent(dotType);
        } else {
            JsonObject eventDotObj = Json.parse(str).asObject();
            eventDotObj.set("event_id", dotType.getEventId());
            eventDotObj.set("event_content", dotType.getEventContent());
            customEvent(eventDotObj);
        }
    }

    /**
     * These wrappers only pick the event, e.g. launchGame(null) sends event_id "launch_game" with
     * no caller fields.
     */
    public static void launchGame(String str) {
        customEvent(DotEvent.LAUNCH_GAME, str);
    }

    public static void updateStart(String str) {
        customEvent(DotEvent.UPDATE_START, str);
    }

    public static void updateEnd(String str) {
        customEvent(DotEvent.UPDATE_END, str);
    }

    public static void enterGame(String str) {
        customEvent(DotEvent.ENTER_GAME, str);
    }

    public static void loadingStart(String str) {
        customEvent(DotEvent.LOADING_START, str);
    }

}
