package com.sysaro.msdk.conf;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.util.ConfigUtils;

/**
 * The server's endpoints. A request goes to getServerUrl() + getBaseUrl(), for example
 * "https://host/" + "user/login".
 */
public class URLConf {

    /**
     * The server base address, ending in "/", from the application's manifest meta-data
     * "ft_server_url".
     */
    public static String getServerUrl() {
        // Read on every call through the root activity, so init must have set that activity first.
        return ConfigUtils.getMetaData(SYSARO.getInstance().getRootActivity(), "ft_server_url");
    }

    /**
     * One endpoint. PostData takes a request under getRequestObserverName() and hands the reply
     * to getReceiveObserverName(); each endpoint has its own pair of names.
     */
    public interface Behaviour {

        /**
         * The endpoint's constant name (enum constants have it).
         */
        String name();

        /**
         * Path below the server address, e.g. "user/login".
         */
        String getBaseUrl();

        /**
         * For example, USER_LOGIN gives "USER_LOGIN_REQUEST" and "USER_LOGIN_RECEIVE". Renaming a
         * constant renames both, so observers registered under the old names stop matching.
         */
        default String getRequestObserverName() {
            return name() + "_REQUEST";
        }

        default String getReceiveObserverName() {
            return name() + "_RECEIVE";
        }

        /**
         * Whether the captcha must pass before the request is sent.
         */
        default boolean isValidate() {
            // Endpoints that do not override these defaults, such as PayURL and DotURL, get no
            // captcha, no retry and the general network tip.
            return false;
        }

        /**
         * Whether a request that failed on the network is sent again every second.
         */
        default boolean isCycle() {
            return false;
        }

        /**
         * Name of the string resource shown when the request fails on the network; "" means the
         * general network tip.
         */
        default String getErrorTips() {
            return "";
        }
    }

    /**
     * Device, configuration and verification-code endpoints.
     */
    public enum CommonURL implements Behaviour {
        /**
         * Constructor arguments in order: path, captcha first, retry every second after a network
         * failure, and the error tip's resource name.
         */
        DEVICE_ACTIVATE("device/activate", false, false, ""),
        /**
         * Only the config and query requests retry; they repeat every second until the network
         * answers.
         */
        APP_CONFIG("app/config", false, true, ""),
        APP_QUERY("app/query", false, true, ""),
        /**
         * Sending a verification code needs the captcha to pass first.
         */
        USER_SENDER_VERIFY_CODE("user/send_verify_code", true, false, "");

        private final String mBaseUrl;
        private final boolean mValidate;
        private final boolean mCycle;
        private final String mErrorTips;

        CommonURL(String baseUrl, boolean validate, boolean cycle, String errorTips) {
            mBaseUrl = baseUrl;
            mValidate = validate;
            mCycle = cycle;
            mErrorTips = errorTips;
        }

        @Override
        public String getBaseUrl() {
            return mBaseUrl;
        }

        @Override
        public boolean isValidate() {
            return mValidate;
        }

        @Override
        public boolean isCycle() {
            return mCycle;
        }

        @Override
        public String getErrorTips() {
            return mErrorTips;
        }
    }

    /**
     * Login, registration, password, binding and role endpoints.
     */
    public enum AccountURL implements Behaviour {
        /**
         * Same constructor order as CommonURL. Only login, terminal register and the second token
         * check need the captcha, and none of these retry.
         */
        USER_LOGIN("user/login", true, false, "ft_tip_login_error_network"),
        USER_TERMINAL_REGISTER("user/terminal_register", true, false, "ft_tip_register_network"),
        USER_TERMINAL_LOGIN("user/terminal_login", false, false, "ft_tip_login_error_network"),
        USER_PC_QUERY_PHONE("user/query_phone", false, false, ""),
        USER_FORGET_PASSWORD("user/forget_password", false, false, ""),
        USER_FORGET_PASSWORD_VERIFY_CODE("user/forget_password_verify_code", false, false, ""),
        USER_FORGET_PASSWORD_MODIFY("user/forget_password_modify", false, false, ""),
        /**
         * Several login paths share the login network tip. Endpoints with "" fall back to the
         * general network tip.
         */
        USER_VERIFY_TOKEN("user/verify_token", false, false, "ft_tip_login_error_network"),
        USER_VERIFY_TOKEN_2("user/verify_token_again", true, false, "ft_tip_login_error_network"),
        USER_GET_USER_BY_UDID("user/get_user_by_udid", false, false, "ft_tip_login_error_network"),
        USER_FACEBOOK_LOGIN("user/facebook_login", false, false, "ft_tip_login_error_network"),
        USER_GOOGLE_LOGIN("user/google_login", false, false, "ft_tip_login_error_network"),
        USER_LINE_LOGIN("user/line_login", false, false, "ft_tip_login_error_network"),
        USER_APPLE_LOGIN("user/apple_login", false, false, "ft_tip_login_error_network"),
        USER_FACEBOOK_BIND("user/facebook_bind", false, false, ""),
        USER_GOOGLE_BIND("user/google_bind", false, false, ""),
        USER_LINE_BIND("user/line_bind", false, false, ""),
        USER_APPLE_BIND("user/apple_bind", false, false, ""),
        REVOCATION_UNREGISTER("user/del_user_cancel", false, false, ""),
        SET_GAME_ROLE("user/set_game_role", false, false, "");

        private final String mBaseUrl;
        private final boolean mValidate;
        private final boolean mCycle;
        private final String mErrorTips;

        AccountURL(String baseUrl, boolean validate, boolean cycle, String errorTips) {
            mBaseUrl = baseUrl;
            mValidate = validate;
            mCycle = cycle;
            mErrorTips = errorTips;
        }

        @Override
        public String getBaseUrl() {
            return mBaseUrl;
        }

        @Override
        public boolean isValidate() {
            return mValidate;
        }

        @Override
        public boolean isCycle() {
            return mCycle;
        }

        @Override
        public String getErrorTips() {
            return mErrorTips;
        }
    }

    /**
     * Google Play payment endpoints.
     */
    public enum PayURL implements Behaviour {
        /**
         * Every Behaviour default applies here: no captcha, no retry, and the general network tip.
         */
        PAY_GOOGLE_ORDER("pay/google_order"),
        PAY_GOOGLE_RETURN("pay/google_return"),
        PAY_CLOSE("pay/close");

        private final String mBaseUrl;

        PayURL(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        @Override
        public String getBaseUrl() {
            return mBaseUrl;
        }
    }

    /**
     * Analytics (dot event) endpoint.
     */
    public enum DotURL implements Behaviour {
        EVENT_DOT("event/dot");

        private final String mBaseUrl;

        DotURL(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        @Override
        public String getBaseUrl() {
            return mBaseUrl;
        }
    }

    /**
     * Purpose of a verification code, sent as "scene_id".
     */
    public enum VerifyCode {
        /**
         * Confirming a risky login.
         */
        DEFAULT(0),
        /**
         * getIndex is what gets sent, not ordinal(). The constants may be reordered, but an index
         * must not change.
         */
        REGISTER(1),
        RESET_PASSWORD(2);

        private final int mIndex;

        VerifyCode(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
