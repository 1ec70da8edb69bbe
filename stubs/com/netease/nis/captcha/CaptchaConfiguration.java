// Stand-in for NetEase YiDun's CaptchaConfiguration: the captcha id, look and listener.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    final String captchaId;
    final ModeType mode;
    final CaptchaListener listener;

    private CaptchaConfiguration(Builder builder) {
        captchaId = builder.captchaId;
        mode = builder.mode;
        listener = builder.listener;
    }

    public enum ModeType {
        MODE_INTELLIGENT_NO_SENSE
    }

    public static class Builder {
        private String captchaId;
        private boolean hideCloseButton;
        private boolean useDefaultFallback;
        private CaptchaListener listener;
        private ModeType mode;

        public Builder captchaId(String captchaId) {
            this.captchaId = captchaId;
            return this;
        }

        /**
         * Never read here, nor is useDefaultFallback; YiDun's hides the close button.
         */
        public Builder hideCloseButton(boolean hide) {
            hideCloseButton = hide;
            return this;
        }

        public Builder useDefaultFallback(boolean use) {
            useDefaultFallback = use;
            return this;
        }

        public Builder listener(CaptchaListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder mode(ModeType mode) {
            this.mode = mode;
            return this;
        }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this);
        }
    }
}
