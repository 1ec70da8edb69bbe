package com.ixtano.util.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts sent with every request. Ids that Android keeps behind permissions (serial, MAC,
 * IMEI, phone number, location) and the iOS-only IDFA are empty strings.
 */
public class SODeviceEntity {
    /**
     * The ANDROID_ID that many old devices share, so it cannot identify a device.
     */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * Package-private so that SODeviceUtils, in the same package, can fill them. Every String
     * starts as "" and versionCode as 0.
     */
    String manufacturer = "";
    String model = "";
    String serial = "";
    String macAddress = "";
    String imei1 = "";
    String imei2 = "";
    String network = "";
    String userAgent = "";
    String osVersionCode = "";
    String osVersionName = "";
    String screen = "";
    String androidID = "";
    String phone = "";
    String idfa = "";
    String merchant = "";
    int versionCode;
    String versionName = "";
    String packageName = "";
    String location = "";

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getImei1() {
        return imei1;
    }

    public String getImei2() {
        return imei2;
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", or "其它" (other, also when there is no network).
     */
    public String getNetwork() {
        return network;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * API level, e.g. "34".
     */
    public String getOSVersionCode() {
        return osVersionCode;
    }

    /**
     * Release name, e.g. "14".
     */
    public String getOSVersionName() {
        return osVersionName;
    }

    /**
     * Full display size in px, "width x height", e.g. "1080x2340".
     */
    public String getScreen() {
        return screen;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getPhone() {
        return phone;
    }

    public String getIDFA() {
        return idfa;
    }

    /**
     * Name of the mobile network operator (carrier), "" without one.
     */
    public String getMerchant() {
        return merchant;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLocation() {
        return location;
    }

    /**
     * A device id made once and kept in the app's preferences: the ANDROID_ID when it is usable,
     * otherwise a random UUID.
     */
    public String getOpenUDID(Context context) {
        // The file and key names are the stored state. Renaming either makes every install find no
        // id and make a new one.
        SharedPreferences sp = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String openUDID = sp.getString("openudid", "");
        if (TextUtils.isEmpty(openUDID)) {
            // Uses this entity's androidID. On an entity not filled by acquireDeviceInfo it is "",
            // so a UUID is made and kept.
            openUDID = androidID;
            // The shared ANDROID_ID would make many devices look like one device, so it is treated
            // like an empty one.
            if (TextUtils.isEmpty(openUDID) || BAD_ANDROID_ID.equals(openUDID)) {
                openUDID = UUID.randomUUID().toString();
            }
            // apply() writes in the background. Once stored, the id is returned as it is even if
            // ANDROID_ID changes later.
            sp.edit().putString("openudid", openUDID).apply();
        }
        return openUDID;
    }
}
