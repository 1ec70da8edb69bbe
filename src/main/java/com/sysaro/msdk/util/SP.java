/*
 * Wraps SharedPreferences with static one-call readers and writers, each taking the preference
 * file name and opening that file in private mode. Every put method commits synchronously on the
 * calling thread, while remove and clear use apply, which writes in the background. Readers return
 * the given default when the key is absent.
 */
package com.sysaro.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的实用性的封装
 */
public class SP {

    private static String FILE_NAME = "log.info";

    public static SharedPreferences getSharedPreference(Context context, String filename) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String filename) {
        return getSharedPreference(context, filename).edit();
    }

    public static void putBoolean(Context context, String filename, String key, Boolean value) {
        SharedPreferences.Editor editor = getEditor(context, filename);
        editor.putBoolean(key, value);
        // commit blocks until the write finishes; its boolean result is not checked.
        editor.commit();
    }

    public static void putInt(Context context, String filename, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context, filename);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putFloat(Context context, String filename, String key, float value) {
        SharedPreferences.Editor editor = getEditor(context, filename);
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String filename, String key, long value) {
        SharedPreferences.Editor editor = getEditor(context, filename);
        editor.putLong(key, value);
        editor.commit();
    }

    // 保存一个字符串
    public static void putString(Context context, String filename, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context, filename);
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String filename, String key, String defValue) {
        return getSharedPreference(context, filename).getString(key, defValue);
    }

    public static int getInt(Context context, String filename, String key, int defValue) {
        return getSharedPreference(context, filename).getInt(key, defValue);
    }

    public static float getFloat(Context context, String filename, String key, Float defValue) {
        // defValue is unboxed, so it must not be null or a NullPointerException is thrown; the
        // same holds for getBoolean.
        return getSharedPreference(context, filename).getFloat(key, defValue);
    }

    public static boolean getBoolean(Context context, String filename, String key, Boolean defValue) {
        return getSharedPreference(context, filename).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String filename, String key, long defValue) {
        return getSharedPreference(context, filename).getLong(key, defValue);
    }

    public static void remove(Context context, String filename, String key) {
        // apply returns before the change reaches disk, unlike the put methods.
        getSharedPreference(context, filename).edit().remove(key).apply();
    }

    public static void clear(Context context, String filename) {
        getSharedPreference(context, filename).edit().clear().apply();
    }
}
