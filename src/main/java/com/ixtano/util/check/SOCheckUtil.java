package com.ixtano.util.check;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.sysaro.msdk.SYSARO;

import java.util.regex.Pattern;

/**
 * Input checks for the account screens. The check* methods show their own tip and return false
 * when the input is rejected.
 */
public class SOCheckUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Digits with an optional leading "+", 6 to 15 of them (international numbers).
     */
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{6,15}$");
    /**
     * Account name: a letter, then letters, digits or "_", 4 to 20 characters in all.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");
    /**
     * Password: 6 to 20 visible ASCII characters.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /**
     * Matched as text, so leading zeros count: "0042" is a valid 4-digit code.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^[0-9]{4,8}$");

    /**
     * A saved login older than this many seconds must log in again.
     */
    private static final long LOGIN_OVERDUE_SECONDS = 30L * 24 * 60 * 60;

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isMobileNO(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * Accepts an e-mail or a mobile number, and also an account name when allowAccountName is true.
     */
    public static boolean checkUsername(Activity activity, String username, boolean allowAccountName) {
        // Null or "" gets the "empty" tip. Any other input that fails every pattern gets the
        // "format" tip.
        if (TextUtils.isEmpty(username)) {
            SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "ft_tip_account_empty"));
            return false;
        }
        if (isEmail(username) || isMobileNO(username)
                || (allowAccountName && ACCOUNT.matcher(username).matches())) {
            return true;
        }
        SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "ft_tip_account_format_error"));
        return false;
    }

    /**
     * The tip goes to the SDK's root activity, since no context is passed.
     */
    public static boolean checkPassword(String password) {
        if (password != null && PASSWORD.matcher(password).matches()) {
            return true;
        }
        Activity activity = SYSARO.getInstance().getRootActivity();
        SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "ft_tip_password_format_error"));
        return false;
    }

    public static boolean checkVerifyCode(Activity activity, String code) {
        if (code != null && VERIFY_CODE.matcher(code).matches()) {
            return true;
        }
        SOToastUtil.toastShow(activity, SOCommonUtil.S(activity, "ft_tip_verify_code_error"));
        return false;
    }

    /**
     * True when the login time (seconds since 1970, as text) is more than 30 days ago.
     */
    public static boolean checkLoginOverdue(String timestamp) {
        // Both sides are in seconds. A saved value in milliseconds makes the difference negative,
        // so it would never count as overdue.
        long now = System.currentTimeMillis() / 1000;
        // Long.parseLong throws NumberFormatException on null, "" or non-digit text. A login
        // exactly 30 days (2,592,000 s) old is not yet overdue.
        return now - Long.parseLong(timestamp) > LOGIN_OVERDUE_SECONDS;
    }
}
