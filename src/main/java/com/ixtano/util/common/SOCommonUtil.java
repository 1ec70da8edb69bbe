package com.ixtano.util.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Looks up resources by name in the app's own package. A name with no resource gives id 0, and
 * getString and getColor throw Resources.NotFoundException for that id.
 */
public class SOCommonUtil {

    /**
     * Resource id of the named resource of the given type, 0 when there is none.
     */
    private static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getRes4Anim(Context context, String name) {
        return getRes(context, name, "anim");
    }

    public static int getRes4Id(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getRes4Lay(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getRes4Dra(Context context, String name) {
        return getRes(context, name, "drawable");
    }

    public static int getRes4Sty(Context context, String name) {
        return getRes(context, name, "style");
    }

    public static int getRes4Col(Context context, String name) {
        return getRes(context, name, "color");
    }

    /**
     * Same as getRes4Col: the id of the named colour, for Resources.getColor.
     */
    public static int getResColor(Context context, String name) {
        return getRes(context, name, "color");
    }

    /**
     * Id of the named string resource (not the text; see S for the text).
     */
    public static int getRes4Str(Context context, String name) {
        return getRes(context, name, "string");
    }

    /**
     * Text of the named string resource; a name with no such resource is returned as it is.
     */
    public static String getRes4StrChar(Context context, String name) {
        int id = getRes4Str(context, name);
        if (id == 0) {
            // The key doubles as fallback text, so a missing string shows its name instead of
            // throwing.
            return name;
        }
        return context.getResources().getString(id);
    }

    /**
     * Text of the named string resource; a name with no such resource is returned as it is.
     */
    public static String S(Context context, String name) {
        return getRes4StrChar(context, name);
    }

    /**
     * Text of the string resource with the given id.
     */
    public static String S(Context context, int id) {
        // Unlike the name form there is no fallback here: an id of 0 throws
        // Resources.NotFoundException.
        return context.getResources().getString(id);
    }

    /**
     * Colour value (not the id) of the named colour resource.
     */
    public static int Color(Context context, String name) {
        // A missing colour name gives id 0, which getColor rejects with
        // Resources.NotFoundException.
        return context.getResources().getColor(getRes4Col(context, name));
    }

    /**
     * Upper-case country code of the SIM, or of the default locale when there is no SIM country.
     */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        // With no SIM, or an unknown SIM country, the locale is used instead. Both "us" from the
        // SIM and "US" from an en_US locale end up as "US".
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // When the locale has no country either, the result is "".
        return country.toUpperCase(Locale.ROOT);
    }

    public static boolean hasContext(Context context) {
        return context != null;
    }

    /**
     * Whether the package is installed (on Android 11+ it must be listed in the manifest's queries).
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 only checks that the package exists; no extra package data is loaded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
