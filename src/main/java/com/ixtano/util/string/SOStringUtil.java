package com.ixtano.util.string;

import android.text.TextUtils;

import com.ixtano.util.common.SOCommonUtil;
import com.sysaro.msdk.SYSARO;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SOStringUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String Md5(String text) {
        try {
            // UTF-8 is fixed so the same text gives the same hash whatever the device's default
            // charset. A null text throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0–255, so -1 prints "ff" and 10
                // prints "0a". The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text without leading and trailing spaces.
     */
    public static String deleteFirstAndLastSpace(String text) {
        return text.trim();
    }

    /**
     * Replaces each key of the map found in the text (e.g. "_app_") with its value.
     */
    public static String stringFormat(String text, Map<String, String> values) {
        // Keys are replaced in the map's iteration order. A value that contains a later key gets
        // replaced again.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }

    /**
     * stringFormat on the text of the named string resource.
     */
    public static String stringResStrFormat(String resName, Map<String, String> values) {
        return stringFormat(SOCommonUtil.S(SYSARO.getInstance().getRootActivity(), resName), values);
    }

    /**
     * Masks a phone number: "13812345678" gives "138****5678".
     */
    public static String encryptPhone(String phone) {
        return mask(phone, 3, 4);
    }

    /**
     * Masks an account name: "player01" gives "pl****01".
     */
    public static String encryptAccount(String account) {
        return mask(account, 2, 2);
    }

    /**
     * Masks the part before "@": "abcdef@mail.com" gives "ab***f@mail.com".
     */
    public static String encryptMail(String mail) {
        if (TextUtils.isEmpty(mail)) {
            return mail;
        }
        int at = mail.indexOf('@');
        if (at < 0) {
            // Without an "@", the whole text is masked like an account name.
            return encryptAccount(mail);
        }
        return mask(mail.substring(0, at), 2, 1) + mail.substring(at);
    }

    /**
     * Keeps head characters at the start and tail at the end and stars the rest; a text too short
     * for that keeps only its first character.
     */
    private static String mask(String text, int head, int tail) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int len = text.length();
        // Examples: "12345" with 3+4 gives 5 ≤ 7, so the result is "1****". A one-character "a"
        // keeps nothing and becomes "*".
        if (len <= head + tail) {
            head = len > 1 ? 1 : 0;
            tail = 0;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < len - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(len - tail)).toString();
    }
}
