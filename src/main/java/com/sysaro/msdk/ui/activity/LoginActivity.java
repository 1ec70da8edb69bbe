/*
 * Login and account screen of the SDK, built on the base panel-switching activity. Its ViewKeys
 * table maps screen keys to layout names. The start key and an optional JSON content string arrive
 * as intent extras. When content is given, its whereBind and payData fields are stored before the
 * first panel is inited with that content. Back presses walk back through each panel's
 * previous-view name, and closing also tears down the captcha that initData set up.
 */
package com.sysaro.msdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.thirdSdk.fb.FBManager;
import com.sysaro.msdk.thirdSdk.googlePay.GoogleLoginManager;
import com.sysaro.msdk.thirdSdk.line.LineManager;
import com.sysaro.msdk.thirdSdk.yidun.YiDunSDK;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;

public class LoginActivity extends FTBaseActivity {
    public static class ViewKeys {
        public static final String ACCOUNT_REGISTER_VIEW = "ACCOUNT_REGISTER_VIEW";
        public static final String PHONE_LOGIN_VIEW = "PHONE_LOGIN_VIEW";
        public static final String ONE_KEY_LOGIN_VIEW = "ONE_KEY_LOGIN_VIEW";
        public static final String AGAIN_LOGIN_VIEW = "AGAIN_LOGIN_VIEW";
        public static final String ACCOUNT_LOGIN_VIEW = "ACCOUNT_LOGIN_VIEW";
        public static final String GUEST_LOGIN_VIEW = "GUEST_LOGIN_VIEW";
        public static final String IDENTITY_BIND_VIEW = "IDENTITY_BIND_VIEW";
        public static final String RESET_PASSWORD_ACCOUNT_VIEW = "RESET_PASSWORD_ACCOUNT_VIEW";
        public static final String RESET_PASSWORD_CODE_VIEW = "RESET_PASSWORD_CODE_VIEW";
        public static final String RESET_PASSWORD_VIEW = "RESET_PASSWORD_VIEW";
        //绑定邮箱/手机
        public static final String BIND_MAIL_NUMBER_VIEW = "BIND_MAIL_NUMBER_VIEW";
        //强制多渠道登录页
        public static final String MUTIL_LOGIN_VIEW = "MUTIL_LOGIN_VIEW";
        //首次协议
        public static final String FULL_AGREEMENT_VIEW = "FULL_AGREEMENT_VIEW";
        //首次协议二楼服务
        public static final String AGREEMENT_SECOND_FOLOOR_VIEW = "AGREEMENT_SECOND_FOLOOR_VIEW";
        //非首次协议
        public static final String AGREEMENT_VIEW = "AGREEMENT_VIEW";
        //强制绑定账户页面
        public static final String BIND_ACCOUNT_VIEW = "BIND_ACCOUNT_VIEW";
        //未成年登录页
        public static final String MINOR_MINOR_LOGIN = "MINOR_MINOR_LOGIN";
        public static final String VALIDATION_BIND_PHONE_VIEW = "VALIDATION_BIND_PHONE_VIEW";
        public static final String GUEST_LOGIN_BIND_ACCOUNT_VIEW = "GUEST_LOGIN_BIND_ACCOUNT_VIEW";
        public static final String MINOR_IDENTITY_REGISTER_BEFORE = "MINOR_IDENTITY_REGISTER_BEFORE";
        public static final String MINOR_IDENTITY_REGISTER_SUCCESS = "MINOR_IDENTITY_REGISTER_SUCCESS";
        //二次协议
        public static final String DOWNLOAD_SECOND_AGREEMENT_VIEW = "DOWNLOAD_SECOND_AGREEMENT_VIEW";
        //二次协议更新
        public static final String DOWNLOAD_SECOND_AGREEMENT_UPDATE_VIEW = "DOWNLOAD_SECOND_AGREEMENT_UPDATE_VIEW";
        //欢迎页
        public static final String WELCOME_LOGIN = "WELCOME_LOGIN";
        //服务器连接提示页
        public static final String CONNECT_SERVER = "CONNECT_SERVER";

        /**
         * AGREEMENT_SECOND_FOLOOR_VIEW and AGREEMENT_VIEW have no entry here, so initRelativeView
         * does nothing for those keys.
         */
        public static final JsonObject VIEWS_JSON = Json.object().add(ACCOUNT_REGISTER_VIEW, "ft_account_register")
                .add(PHONE_LOGIN_VIEW, "ft_phone_login").add(ONE_KEY_LOGIN_VIEW, "ft_one_key_login")
                .add(AGAIN_LOGIN_VIEW, "ft_again_account_login")
                .add(GUEST_LOGIN_VIEW, "ft_guest_login")
                .add(IDENTITY_BIND_VIEW, "ft_identity_bind")
                .add(RESET_PASSWORD_ACCOUNT_VIEW, "ft_reset_password_account")
                .add(RESET_PASSWORD_CODE_VIEW, "ft_reset_password_code")
                .add(RESET_PASSWORD_VIEW, "ft_reset_password_password")
                .add(BIND_MAIL_NUMBER_VIEW, "ft_bind_mail")
                .add(MUTIL_LOGIN_VIEW, "ft_mutil_login_way")
                .add(FULL_AGREEMENT_VIEW, "ft_full_argreement")
                .add(BIND_ACCOUNT_VIEW, "ft_bind_account")
                .add(MINOR_MINOR_LOGIN, "ft_minor_login")
                .add(VALIDATION_BIND_PHONE_VIEW, "ft_validation_account")
                .add(GUEST_LOGIN_BIND_ACCOUNT_VIEW, "ft_guest_login_bind")
                .add(MINOR_IDENTITY_REGISTER_BEFORE, "ft_minor_identity_register_before")
                .add(MINOR_IDENTITY_REGISTER_SUCCESS, "ft_minor_identity_register_success")
                .add(DOWNLOAD_SECOND_AGREEMENT_VIEW, "ft_second_download_agreement")
                .add(DOWNLOAD_SECOND_AGREEMENT_UPDATE_VIEW, "ft_agreement_update")
                .add(WELCOME_LOGIN,"ft_welcome_login")
                .add(CONNECT_SERVER,"ft_connect_server")
                .add(ACCOUNT_LOGIN_VIEW, "ft_account_login");
    }

    /**
     * Set only when the content JSON has a payData field; stays null otherwise.
     */
    private JsonObject mPayData;

    public boolean isOnWindowFocusChanged() {
        return isOnWindowFocusChanged;
    }

    public void setOnWindowFocusChanged(boolean onWindowFocusChanged) {
        isOnWindowFocusChanged = onWindowFocusChanged;
    }

    /**
     * When true, onResume passes a focus-gained event on to the SDK root activity.
     */
    boolean isOnWindowFocusChanged;

    private String mContent;

    // 强制绑定标志
    private boolean isForceBindAccount = false;

    /**
     * Stays NO_BINDING unless content with a whereBind field was given.
     */
    private WHERE_BIND mWhereBind = WHERE_BIND.NO_BINDING;

    private RelativeLayout parentRelative;

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnWindowFocusChanged()) {
            SYSARO.getInstance().getRootActivity().onWindowFocusChanged(true);
        }
        hideVirtualButton();
    }

    @Override
    public void initExecute() {

    }

    /**
     * Runs before initView in the base onCreate order, so the captcha exists before any panel is
     * built.
     */
    @Override
    public void initData(Bundle saveInstance) {
        YiDunSDK.getInstance().initCaptcha(this);
    }


    @Override
    public void initView() {
        setContentView(SOCommonUtil.getRes4Lay(this, "ft_activity_login"));
        // Extras must be present and hold viewName; content is optional.
        Bundle mExt = getIntent().getExtras();
        String viewName = mExt.getString("viewName");
        mContent = mExt.getString("content");
        if (mContent == null || mContent.length() <= 0) {
            initRelativeView(viewName);
        } else {
            // Non-empty content must be JSON object text, because asObject is called on the parsed
            // result.
            JsonObject contentJson = Json.parse(mContent).asObject();
            setWhereBind(contentJson);
            setPayData(contentJson);
            initRelativeView(viewName, mContent);
        }

        // The raw content is dropped once the first panel has received it.
        mContent = null;
    }

    public JsonObject getPayData() {
        return mPayData;
    }

    public void setPayData(JsonObject contentJson) {
        JsonValue singlePayData = contentJson.get("payData");
        // If the field is missing, any earlier payData is kept; if present, it must be a JSON
        // object.
        if (singlePayData != null) {
            this.mPayData = singlePayData.asObject();
        }
    }

    public void setWhereBind(JsonObject jsonObject) {
        // A missing whereBind reads as 0. For example, 3 gives GUEST_BIND and sets the force flag,
        // while 7 matches no constant and gives NO_BINDING.
        mWhereBind = WHERE_BIND.getWhereBind(jsonObject.getInt("whereBind", 0));
        setForceBindAccount(mWhereBind);
    }

    public WHERE_BIND getWhereBind() {
        return mWhereBind;
    }

    public void setForceBindAccount(WHERE_BIND whereBind) {
        isForceBindAccount = WHERE_BIND.isForeBindAccount(whereBind.getBindValue());
    }

    public boolean isForceBindAccount() {
        return isForceBindAccount;
    }

    /**
     * 绑定标志
     */
    public enum WHERE_BIND {
        /**
         * These integers match the whereBind values carried in the content JSON; only GUEST_BIND
         * (3) counts as a forced bind.
         */
        NO_BINDING(0),
        GUEST_LOGIN_BIND(1),
        PAY_BIND(2),
        GUEST_BIND(3);
        int mWhereBind;

        WHERE_BIND(int i) {
            mWhereBind = i;
        }

        public int getBindValue() {
            return mWhereBind;
        }

        public static boolean isForeBindAccount(int i) {
            return GUEST_BIND.getBindValue() == i;
        }

        /**
         * Linear scan over the constants; any value with no match falls back to NO_BINDING instead
         * of failing.
         */
        public static WHERE_BIND getWhereBind(int bindValue) {
            WHERE_BIND[] whereBinds = WHERE_BIND.values();
            for (WHERE_BIND whereBind : whereBinds) {
                if (whereBind.getBindValue() == bindValue) {
                    return whereBind;
                }
            }
            return NO_BINDING;
        }
    }

    @Override
    public void removeActivity() {
        // The base version has already cleared the panels and called finish, so the repeated calls
        // that follow work on an empty cache; the new step is destroying the captcha.
        super.removeActivity();
        removeAllViews();
        YiDunSDK.getInstance().destoryCaptcha();
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public JsonObject getViewJson() {
        return ViewKeys.VIEWS_JSON;
    }

    @Override
    public RelativeLayout getParentRelative() {
        // Looked up once and cached; this must not run before setContentView in initView.
        if (parentRelative == null) {
            return parentRelative = (RelativeLayout) findViewByName("ft_layout_login_root");
        }
        return parentRelative;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Fb登录回调
        if (FTUtil.getAppConfigEntity().isSupportFB()) {
            FBManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (FTUtil.getAppConfigEntity().isSupportGoogle()){
            GoogleLoginManager.getInstance().onActivityResult(requestCode,resultCode,data);
        }
        if (FTUtil.getAppConfigEntity().getLoginWay(AppConfigEntity.LoginWayType.LOGIN_WAY_LINE) != null) {
            LineManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With no panel shown yet, back is ignored and the activity stays open.
        if (mCurrentViewName.isEmpty()) {
            return;
        }
        BaseRelative relative = getBaseRelativeByViewName(mCurrentViewName);
        if (relative != null) {
            // An empty mPreViewName ends the activity. Otherwise the current panel is removed and
            // the previous one is shown. For example, going back from ACCOUNT_LOGIN_VIEW opened
            // from WELCOME_LOGIN shows the cached WELCOME_LOGIN panel again.
            if (relative.mPreViewName.isEmpty()) {
                removeActivity();
            } else {
                switchRelative(mCurrentViewName, relative.mPreViewName, true);
            }
        } else {
            removeActivity();
        }

    }
}
