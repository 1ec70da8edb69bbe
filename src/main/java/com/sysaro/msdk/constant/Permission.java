package com.sysaro.msdk.constant;

import android.Manifest;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Permissions the user center page asks about, by the type number the page uses. The page also
 * lists type 10 (notifications), which GameCenterActivity adds itself as always granted.
 */
public class Permission {

    /**
     * Type number → Android permission: 1 phone state (device ids sent with requests),
     * 2 location (sent with requests), 3 storage (saving pictures to the gallery). A new map in
     * that order on each call.
     */
    public static HashMap<Integer, String> getPermissionMap() {
        // The LinkedHashMap behind the HashMap type keeps insertion order, so callers that iterate
        // get types 1, 2, 3 in that order. Changing the declared type does not change this.
        HashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(1, Manifest.permission.READ_PHONE_STATE);
        map.put(2, Manifest.permission.ACCESS_FINE_LOCATION);
        map.put(3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return map;
    }
}
