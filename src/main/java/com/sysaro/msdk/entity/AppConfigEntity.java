/*
 * Holds the app configuration that fastjson binds from JSON, with @JSONField names mapping
 * snake_case keys onto public fields and nested types for each config section. The lookup methods
 * tie the lists together. getLoginWay and getPayWay compare a Way's type string with the code of a
 * LoginWayType or PayType constant, and getWeChatAppId and getQQAppId then read the matched way's
 * Config. Several methods read state outside this instance through FTUtil and the SYSARO root
 * activity. That activity must be set before those methods run and before LoginWayType is first
 * loaded.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;

import java.util.List;
import java.util.Map;

/**
 * Fields are public and also have accessors, so binding and callers can write them either way.
 * Integer flags default to 0, and lists and objects default to null, until something assigns them.
 */
public class AppConfigEntity {
    @JSONField(name = "customer_service")
    public CustomerService customerService;

    /**
     * The pay, share and login lists are searched by type code in getPayWay and getLoginWay.
     * shareWays is consulted only when loginWays is empty.
     */
    @JSONField(name = "pay_ways")
    public List<Way> payWays;

    @JSONField(name = "share_ways")
    public List<Way> shareWays;

    @JSONField(name = "login_ways")
    public List<Way> loginWays;

    /**
     * The agreement versions are plain ints. IsNewUserAgreement does not read them and takes its
     * versions from FTUtil instead.
     */
    @JSONField(name = "agreement_privacy_version")
    public int agreementPrivacyVersion;

    @JSONField(name = "agreement_user_version")
    public int agreementUserVersion;

    /**
     * Per-region user agreement entries, each pairing a region with its content and agreement id.
     */
    @JSONField(name = "region_agreement_user_version")
    public List<AgreementUserVersion> regionAgrUserVer;

    @JSONField(name = "agreement_regions")
    public List<String> agreementRegions;

    /**
     * Kept as text although the getter and setter use int; see getShowAgreementRegion.
     */
    @JSONField(name = "show_agreement_region")
    public String showAgreementRegion;

    /**
     * The flags from email_support through channel_bind_phone are raw ints, and no method here
     * interprets their values.
     */
    @JSONField(name = "email_support")
    public int emailSupport;

    @JSONField(name = "guest_support")
    public int guestSupport;

    @JSONField(name = "force_bind_phone")
    public int forceBindPhone;

    @JSONField(name = "need_identity")
    public int needIdentity;

    @JSONField(name = "channel_bind_phone")
    public int channelBindPhone;

    /**
     * Bound from the JSON key data_uuid despite the field name. Read it through getGameUuid to
     * avoid null.
     */
    @JSONField(name = "data_uuid")
    public String gameUuid;

    @JSONField(name = "ace")
    public Ace ace;

    @JSONField(name = "web_config")
    public String webConfig;

    @JSONField(name = "nickname")
    public String nickname;

    /**
     * Has no annotation, so binding uses the field name yd as the key.
     */
    public Yd yd;

    @JSONField(name = "apps_flyer")
    public AppsFlyer appsFlyer;

    /**
     * Leaves every field at its default value.
     */
    public AppConfigEntity() {
    }

    /**
     * The first argument is not stored.
     */
    public AppConfigEntity(int agreementVersion, int needIdentity, int email_support, int guest_support, int force_bind_phone, Yd yd) {
        // Only these five fields are set. The way lists, agreement versions and other sections
        // stay null or zero.
        this.emailSupport = email_support;
        this.guestSupport = guest_support;
        this.forceBindPhone = force_bind_phone;
        this.needIdentity = needIdentity;
        this.yd = yd;
    }

    public List<String> getAgreementRegions() {
        return agreementRegions;
    }

    public Ace getAce() {
        return ace;
    }

    public void setAce(Ace ace) {
        this.ace = ace;
    }

    public void setAgreementRegions(List<String> agreementRegions) {
        this.agreementRegions = agreementRegions;
    }

    /**
     * Returns 0 when the string is missing or empty; non-numeric text throws
     * NumberFormatException. For example "3" gives 3.
     */
    public int getShowAgreementRegion() {
        if(showAgreementRegion == null || showAgreementRegion.isEmpty()){
            return  0;
        }
        return Integer.valueOf(showAgreementRegion);
    }

    /**
     * Stores the number as decimal text so that getShowAgreementRegion can parse it back; setting
     * 5 stores "5".
     */
    public void setShowAgreementRegion(int showAgreementRegion) {
        this.showAgreementRegion = String.valueOf(showAgreementRegion);
    }

    public AppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    public void setAppsFlyer(AppsFlyer appsFlyer) {
        this.appsFlyer = appsFlyer;
    }

    public CustomerService getCustomerService() {
        return customerService;
    }

    public void setCustomerService(CustomerService customerService) {
        this.customerService = customerService;
    }

    public List<AgreementUserVersion> getRegionAgrUserVer() {
        return regionAgrUserVer;
    }
    public void setRegionAgrUserVer(List<AgreementUserVersion> regionAgrUserVer) {
        this.regionAgrUserVer = regionAgrUserVer;
    }
    /**
     * This and the other nested classes are non-static inner classes, so creating one needs an
     * enclosing AppConfigEntity instance.
     */
    public class AgreementUserVersion {
        @JSONField(name = "region")
        public String region;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "agreement_id")
        public int agreementId;

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getAgreementId() {
            return agreementId;
        }

        public void setAgreementId(int agreementId) {
            this.agreementId = agreementId;
        }
    }

    /**
     * appId and secretId have no annotation and bind by field name. Only appKey is renamed, and it
     * is bound from the JSON key devKey.
     */
    public class AppsFlyer{
        public String appId;
        @JSONField(name = "devKey")
        public String appKey;
        public String secretId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getSecretId() {
            return secretId;
        }

        public void setSecretId(String secretId) {
            this.secretId = secretId;
        }
    }

    /**
     * Identifiers grouped under the yd key. Each one except appId is bound from a snake_case key.
     */
    public class Yd {
        public String appId;

        @JSONField(name = "phone_verification_business_id")
        public String phoneVerificationBusinessId;

        @JSONField(name = "captcha_id")
        public String captchaId;

        @JSONField(name = "product_id")
        public String productId;

        @JSONField(name = "reinforce_id")
        public String reinforceId;

        public Yd() {
        }

        /**
         * Stores the first argument as appId and the third as phoneVerificationBusinessId.
         * captchaId, productId and reinforceId remain null.
         */
        public Yd(String appId, String antiCheatBusinessId, String whiteCaptchaBusinessId) {
            super();
            this.appId = appId;
            this.phoneVerificationBusinessId = whiteCaptchaBusinessId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPhoneVerificationBusinessId() {
            return phoneVerificationBusinessId;
        }

        public void setPhoneVerificationBusinessId(String phoneVerificationBusinessId) {
            this.phoneVerificationBusinessId = phoneVerificationBusinessId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setCaptchaId(String captchaId) {
            this.captchaId = captchaId;
        }

        public String getCaptchaId() {
            return captchaId;
        }

        public String getReinforceId() {
            return reinforceId;
        }

        public void setReinforceId(String reinforceId) {
            this.reinforceId = reinforceId;
        }
    }

    /**
     * gameId is an Integer, so an absent game_id stays null rather than becoming 0.
     */
    public class Ace {
        @JSONField(name = "game_key")
        public String gameKey;
        @JSONField(name = "game_id")
        public Integer gameId;

        public String getGameKey() {
            return gameKey;
        }
        public void setGameKey(String gameKey) {
            this.gameKey = gameKey;
        }

        public Integer getGameId() {
            return gameId;
        }
        public void setGameId(Integer gameId) {
            this.gameId = gameId;
        }
    }



    /**
     * Returns an empty string instead of null when data_uuid was never set, so callers can use the
     * result without a null check.
     */
    public String getGameUuid() {
        if (gameUuid == null) {
            return "";
        }

        return gameUuid;
    }

    public void setGameUuid(String uuid) {
        this.gameUuid = uuid;
    }

    public int getAgreementUserVersion() {
        return agreementUserVersion;
    }

    public void setAgreementUserVersion(int agreementUserVersion) {
        this.agreementUserVersion = agreementUserVersion;
    }

    public int getAgreementPrivacyVersion() {
        return agreementPrivacyVersion;
    }

    public void setAgreementPrivacyVersion(int agreementPrivacyVersion) {
        this.agreementPrivacyVersion = agreementPrivacyVersion;
    }

    public int getEmailSupport() {
        return emailSupport;
    }

    public void setEmailSupport(int emailSupport) {
        this.emailSupport = emailSupport;
    }

    public int getGuestSupport() {
        return guestSupport;
    }

    public void setGuestSupport(int guestSupport) {
        this.guestSupport = guestSupport;
    }

    public int getForceBindPhone() {
        return forceBindPhone;
    }

    public void setForceBindPhone(int forceBindPhone) {
        this.forceBindPhone = forceBindPhone;
    }

    public Yd getYd() {
        return yd;
    }

    public void setYd(Yd yd) {
        this.yd = yd;
    }

    public int getNeedIdentity() {
        return needIdentity;
    }

    public void setNeedIdentity(int needIdentity) {
        this.needIdentity = needIdentity;
    }

    /**
     * Builds the agreement page address from a fixed host, the zone agreement version from FTUtil
     * as agreement_id, and the given section. With zone version 7 and section "privacy" the tail
     * is "/#/agreement?agreement_id=7&section=privacy". None of this entity's own fields are used.
     */
    public String getAgreementUrlBySectionId(String sectionId) {
        return String.format("%s/#/agreement?agreement_id=%s&section=%s",
                "https://passport.example",
                String.valueOf(FTUtil.getZoneAgreeVersion()),
                sectionId);
    }

    /**
     * Compares the user agreement version stored for the root activity with the zone version, both
     * read through FTUtil. A stored 3 against zone 3 gives true, and 2 against 3 gives false. No
     * field of this entity is read.
     */
    public boolean IsNewUserAgreement(){
        return FTUtil.getAgreementUserVersion(SYSARO.getInstance().getRootActivity()) >= FTUtil.getZoneAgreeVersion();
    }

    public int getChannelBindPhone() {
        return channelBindPhone;
    }

    public void setChannelBindPhone(int channelBindPhone) {
        this.channelBindPhone = channelBindPhone;
    }

    /**
     * Each constant carries a numeric code that getPayWay turns into text and compares with
     * Way.type. The codes have gaps; for example, Google is 8 and Xsolla is 16.
     */
    public enum PayType {
        /**
         * No payment method
         */
        NO_PAYMENT(0),
        /**
         * WeChat payment applet
         */
        PAY_WAY_WECHAT_APP(1),
        /**
         * WeChat payment web platform
         */
        PAY_WAY_WECHAT_PAGE(2),
        /**
         * Alipay payment applet
         */
        PAY_WAY_ALIPAY_APP(3),
        /**
         * Alipay payment web platform
         */
        PAY_WAY_ALIPAY_PAGE(4),
        /**
         * Apple
         */
        PAY_WAY_APPLE(5),
        /**
         * Google pay
         */
        PAY_WAY_GOOGLE(8),

        /**
         * QOO pay
         */
        PAY_WAY_QOO(11),
        /**
         * XSOLLA pay
         */
        PAY_WAY_XSOLLA(16);
        int mType = 0;

        PayType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Each constant reads drawable and string resources through the root activity when the enum is
     * first loaded, so SYSARO must already hold that activity before any use of this type.
     */
    public enum LoginWayType {
        /**
         * Guest login
         */
        LOGIN_GUEST("-3", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_guest_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_guest_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_guest_icon"), 96, -1, SOCommonUtil.S(SYSARO.getInstance().getRootActivity(), "ft_guest")),
        /**
         * PassPort Login
         */
        LOGIN_PASS("-2", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_passport_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_passport_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_passport_icon"), 99, -1, "passport"),
        /**
         * Phone Login
         */
        LOGIN_PHONE("-1", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_phone_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_phone_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_phone_icon"), 98, -1, "phone"),
        /**
         * Email Login
         */
        LOGIN_EMAIL("0", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_passport_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_passport_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_passport_icon"), 100, -1, "email"),
        /**
         * WeChat is logged in
         */
        LOGIN_WAY_WX("1", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_wechat_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_wechat_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_wechat_icon"), 101, -1, "weixin"),
        /**
         * QQ is logged in
         */
        LOGIN_WAY_QQ("2", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_qq_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_qq_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_qq_icon"), 102, -1, "qq"),
        /**
         * Apple Login
         */
        LOGIN_WAY_APPLE("3", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_apple_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_apple_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_apple_icon"), 103, 3, "apple"),
        /**
         * FaceBook is sign in
         */
        LOGIN_WAY_FB("4", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "fb_again_login"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "fb_top_login"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "fb_third_logo"), 104, 2, "facebook"),
        /**
         * Google is signed in
         */
        LOGIN_WAY_GOOGLE("5", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "google_two_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "google_two_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "google_two_icon"), 105, 1, "google"),

        /**
         * LINE is logged in
         */
        LOGIN_WAY_LINE("8", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_line_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_line_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_line_icon"), 108, 4, "line"),

        /**
         * QOO  is logged in
         */
        LOGIN_WAY_QOO("11", SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_line_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_line_icon"), SOCommonUtil.getRes4Dra(SYSARO.getInstance().getRootActivity(), "ft_line_icon"), 109, 4, "line");

        /**
         * mWay is the code that getLogWayType and the Way lookups compare against. The other
         * fields hold resource ids, a display name and two integers.
         */
        String mWay = "";
        int mLoginIcon;
        int mLoginSucIcon;
        int mLoginWillIcon;
        int mSortIndex;
        int mLoginType;
        String mLoginName;

        /**
         * Mind the parameter order: the fifth argument goes to mLoginType and the sixth to
         * mSortIndex. So LOGIN_WAY_FB gets loginType 104 and sortIndex 2, and the constants built
         * with -1 have that sort index.
         */
        LoginWayType(String way, int loginIcon, int loginSucIcon, int loginWillIcon, int loginType, int sortIndex, String name) {
            mWay = way;
            mLoginIcon = loginIcon;
            mLoginSucIcon = loginSucIcon;
            mLoginWillIcon = loginWillIcon;
            mSortIndex = sortIndex;
            mLoginType = loginType;
            mLoginName = name;
        }

        public int getSortIndex() {
            return mSortIndex;
        }

        /**
         * Enum constants are shared singletons, so this setter and the others change the value
         * every user of the constant sees for the rest of the process.
         */
        public void setSortIndex(int sortIndex) {
            mSortIndex = sortIndex;
        }

        public String getLogWay() {
            return mWay;
        }

        public int getResIdLogin() {
            return mLoginIcon;
        }

        public int getResIdWe() {
            return mLoginSucIcon;
        }

        public int getResThird() {
            return mLoginWillIcon;
        }

        public String getLoginName() {
            return mLoginName;
        }

        public void setLoginName(String loginName) {
            mLoginName = loginName;
        }

        /**
         * Scans all constants in declaration order and calls equals on the constant's side. A null
         * or unknown code therefore returns null instead of throwing, and "4" returns
         * LOGIN_WAY_FB.
         */
        public static LoginWayType getLogWayType(String logWay) {
            for (LoginWayType type : LoginWayType.values()) {
                if (type.mWay.equals(logWay)) {
                    return type;
                }
            }
            return null;
        }

        public int getLoginType() {
            return mLoginType;
        }

        public void setLoginType(int loginType) {
            mLoginType = loginType;
        }
    }

    /**
     * One configured login, pay or share method. type holds the code matched against LoginWayType
     * or PayType, and config holds the method's identifiers.
     */
    public class Way {
        private Way(){}

        public Way(String way_id, String way_name, String way_icon, String way_type, Config way_config) {
            id = way_id;
            name = way_name;
            icon = way_icon;
            type = way_type;
            config = way_config;
        }
        private String id;
        /**
         * The display name is bound from the JSON key short.
         */
        @JSONField(name = "short")
        private String name;
        private String icon;
        private String type;
        private int sortIndex;
        private Config config;

        public int getSortIndex() {
            return sortIndex;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        /**
         * Per-way identifiers bound from snake_case keys. getWeChatAppId and getQQAppId read appId
         * from here.
         */
        public class Config {
            private Config(){}
            @JSONField(name = "app_id")
            private String appId;

            @JSONField(name = "channel_id")
            private String channelId;

            @JSONField(name = "client_id")
            private String clientId;

            @JSONField(name = "client_secret")
            private String clientSecret;

            @JSONField(name = "project_id")
            private String projectId;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getClientId() {
                return clientId;
            }

            public void setClientId(String clientId) {
                this.clientId = clientId;
            }

            public String getClientSecret() {
                return clientSecret;
            }

            public void setClientSecret(String clientSecret) {
                this.clientSecret = clientSecret;
            }

            public String getChannelId() {
                return channelId;
            }

            public void setChannelId(String channelId) {
                this.channelId = channelId;
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }
        }
    }

    /**
     * Contact details. email and csUrl bind by field name, and emails holds a string-to-string
     * map.
     */
    public class CustomerService {
        public String email;
        public String csUrl;
        public Map<String, String> emails;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCsUrl() {
            return csUrl;
        }

        public Map<String, String> getEmails() {
            return emails;
        }

        public void setEmails(Map<String, String> emails) {
            this.emails = emails;
        }

        public void setCsUrl(String csUrl) {
            this.csUrl = csUrl;
        }

        public CustomerService(String email, String csUrl) {
            this.email = email;
            this.csUrl = csUrl;
        }

        public CustomerService(){}

    }

    /**
     * Resolves the string to a LoginWayType and compares that constant's code with each Way.type
     * in order, returning the first match. It expects loginWays to be set and logTypeStr to be one
     * of the LoginWayType codes. An empty list returns null before the lookup.
     */
    public Way getLoginWay(String logTypeStr) {
        int len = loginWays.size();
        if (len == 0) {
            return null;
        }
        // The code goes through the enum and comes back out, so a known code yields the same
        // string it was given.
        String way = LoginWayType.getLogWayType(logTypeStr).getLogWay();
        for (int i = 0; i < len; i++) {
            Way mWay = loginWays.get(i);
            if (way.equals(mWay.getType())) {
                return mWay;
            }
        }
        return null;
    }

    /**
     * Returns the first Way whose type equals the constant's code, and a null loginWays gives
     * null. The share-way fallback runs only when loginWays is empty, not when a non-empty list
     * has no match. For example, an empty login list with a share way of type "4" makes
     * LOGIN_WAY_FB return that share way.
     */
    public Way getLoginWay(LoginWayType loginWayType) {
        if(loginWays == null){
            return null;
        }

        int len = loginWays.size();
        String way = loginWayType.getLogWay();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                Way mWay = loginWays.get(i);
                if (way.equals(mWay.getType())) {
                    return mWay;
                }
            }
        } else if (shareWays != null) {
            // No login ways configured: look among the share ways instead
            len = shareWays.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    Way mWay = shareWays.get(i);
                    if (way.equals(mWay.getType())) {
                        return mWay;
                    }
                }
            }
        }
        return null;
    }

    public void setLoginWays(List<Way> mLoginWays) {
        loginWays = mLoginWays;
    }

    public List<Way> getLoginWays() {
        return loginWays;
    }

    public void setPayWays(List<Way> mPayWays) {
        this.payWays = mPayWays;
    }

    public List<Way> getPayWays() {
        return payWays;
    }

    /**
     * Converts the constant's code to text (PAY_WAY_WECHAT_APP becomes "1") and returns the first
     * pay way whose type equals it. payWays must be set, and an empty list or no match gives null.
     */
    public Way getPayWay(PayType payType) {
        String way = String.valueOf(payType.getType());
        int len = payWays.size();
        if (len == 0) {
            return null;
        }
        for (int i = 0; i < len; i++) {
            Way mWay = payWays.get(i);
            if (way.equals(mWay.getType())) {
                return mWay;
            }
        }
        return null;
    }

    /**
     * Returns "" when no pay way has type "1". Otherwise it returns the app_id from that way's
     * Config, which must then be present.
     */
    public String getWeChatAppId() {
        Way way = getPayWay(PayType.PAY_WAY_WECHAT_APP);
        if (way == null) {
            return "";
        }
        return way.getConfig().getAppId();
    }

    /**
     * Follows the same pattern through the login list, or the share list when the login list is
     * empty, matching type "2".
     */
    public String getQQAppId() {
        Way way = getLoginWay(LoginWayType.LOGIN_WAY_QQ);
        if (way == null) {
            return "";
        }
        return way.getConfig().getAppId();
    }

    /**
     * Queries the entity returned by FTUtil.getAppConfigEntity(), not this instance, for a login
     * way of type "4".
     */
    public boolean isSupportFB() {
        return FTUtil.getAppConfigEntity().getLoginWay(LoginWayType.LOGIN_WAY_FB) != null;
    }

    /**
     * Queries FTUtil's entity, not this instance, for a login way of type "5".
     */
    public boolean isSupportGoogle() {
        return FTUtil.getAppConfigEntity().getLoginWay(LoginWayType.LOGIN_WAY_GOOGLE) != null;
    }

    /**
     * Returns true at the first login way whose type is non-empty and is not Google's code "5".
     * Types ["5","4"] give true, while ["5"] or an empty list give false. A null list from
     * FTUtil's entity gives false.
     */
    public boolean isSupportThirdWay() {
        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();
        List<AppConfigEntity.Way> login_ways = appConfigEntity.getLoginWays();
        if (login_ways == null) {
            return false;
        }

        for (int i = 0; i < login_ways.size(); i++){
            Way way = loginWays.get(i);
            if ((null != way.getType() &&
                    !way.getType().isEmpty())
                && !way.getType().equals(LoginWayType.LOGIN_WAY_GOOGLE.getLogWay())) {
                return true;
            }
        }

        return false;
    }

}
