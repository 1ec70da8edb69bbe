package com.sysaro.msdk.util;

import android.content.Context;

import java.util.Locale;

/**
 * The SDK language: the one the game set (kept in SharedPreferences), else the system one. The
 * value is a language tag such as "en", "zh-tw" or "zh_TW"; the last one read or saved is cached
 * for callers that have no Context.
 */
public class LocalMgrUtils {

    private static final String FILE_NAME = "ft_language";
    private static final String KEY_LANGUAGE = "language";

    /**
     * Shared by the whole process; set only by getLanguange and saveLanguage.
     */
    private static String mCurrentLang;

    /**
     * The saved language, or the system language when none was saved yet.
     */
    public static String getLanguange(Context context) {
        String language = SP.getString(context, FILE_NAME, KEY_LANGUAGE, "");
        // An empty saved value counts as not set.
        if (language == null || language.isEmpty()) {
            // The language alone, without a country, e.g. "ja".
            language = Locale.getDefault().getLanguage();
        }
        mCurrentLang = language;
        return language;
    }

    public static void saveLanguage(Context context, String language) {
        SP.putString(context, FILE_NAME, KEY_LANGUAGE, language);
        mCurrentLang = language;
    }

    /**
     * Locale of the SDK language: "zh-tw" and "zh_TW" give language zh with country TW.
     */
    public static Locale getSetLanguageLocale(Context context) {
        // Either "-" or "_" separates language and country; only the first two parts are used.
        String[] parts = getLanguange(context).split("[-_]");
        if (parts.length > 1) {
            return new Locale(parts[0].toLowerCase(Locale.ROOT), parts[1].toUpperCase(Locale.ROOT));
        }
        return new Locale(parts[0].toLowerCase(Locale.ROOT));
    }

    /**
     * The language last read or saved; the system language before either happened.
     */
    public static String getCurrentLang() {
        if (mCurrentLang == null) {
            return Locale.getDefault().getLanguage();
        }
        return mCurrentLang;
    }
}
