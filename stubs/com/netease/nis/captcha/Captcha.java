// Stand-in for NetEase YiDun's Captcha: shows nothing and passes every check with the stand-in
// validate token, as the no-sense mode does for a trusted user.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Captcha {
    /** The validate token every check gives; the server stand-in accepts it. */
    public static final String STANDIN_VALIDATE = "yidun-standin-validate";

    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public void init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The listener hears onReady and then a passed onValidate, later on the main thread. */
    public void validate() {
        final CaptchaConfiguration config = configuration;
        Log.d("Captcha", "validate " + config.captchaId + " in " + config.mode);
        new Handler(Looper.getMainLooper()).post(() -> {
            config.listener.onReady();
            // Always passes; onError and onClose never fire here, unlike YiDun's.
            config.listener.onValidate("true", STANDIN_VALIDATE, "");
        });
    }

    /** The stand-in shows no dialog, so there is none to dismiss. */
    public void dismissAllDialog() {
    }

    public void destroy() {
        configuration = null;
    }

    public enum CloseType {
        USER_CLOSE,
        UNDEFINE_CLOSE,
        VERIFY_SUCCESS_CLOSE
    }
}
