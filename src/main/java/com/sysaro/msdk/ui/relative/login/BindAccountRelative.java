/*
 * Shows an account-binding prompt with a close button and a shortcut to phone login, both routed
 * through onClick by resource name. When LoginActivity reports forced binding, the close button is
 * hidden, so phone login is the only action shown.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.ixtano.util.common.SOCommonUtil;

/**
 * =====================================================
 * 描  述：  绑定账号UI
 * =====================================================
 */
public class BindAccountRelative extends BaseRelative {

    public BindAccountRelative(Context context) {
        super(context);
    }

    public BindAccountRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindAccountRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BindAccountRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void senPost() {
    }

    @Override
    public void initListenter() {
        ((ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_bind_account_close_btn"))).setOnClickListener(this);
        ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_bind_account_quick_login"))).setOnClickListener(this);

    }

    @Override
    public void initView() {
        // INVISIBLE hides the button but keeps its layout space, so the rest of the screen does
        // not shift.
        if (((LoginActivity)getActivity()).isForceBindAccount()){
            ((ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_bind_account_close_btn"))).setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void removeView() {

    }

    /**
     * Ids are matched by resource name; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == SOCommonUtil.getRes4Id(getActivity(),"ft_bind_account_quick_login")) {
            quickLoginClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(),"ft_bind_account_close_btn")) {
            closeClick(v);
        }
    }

    /**
     * Switches to the phone login view with an empty source name and the true flag, unlike the
     * other screens, which pass getName().
     */
    public void quickLoginClick(View v) {
        ((LoginActivity) getActivity()).switchRelative("", "PHONE_LOGIN_VIEW",true);
    }
    /**
     * Closes the whole login activity, not only this view.
     */
    public void closeClick(View v) {
        ((LoginActivity) getActivity()).removeActivity();
    }

}
