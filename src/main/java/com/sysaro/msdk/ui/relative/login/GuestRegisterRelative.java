/*
 * Shows the guest login choice screen with play-as-guest, phone quick login and close, dispatched
 * by resource name in onClick. Guest play closes the login activity and then calls guestLogin on
 * the SYSARO callback; quick login switches to the phone login view; close only closes the
 * activity.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.ixtano.util.common.SOCommonUtil;

/**
 * =====================================================
 * 描  述：  游客登录UI
 * =====================================================
 */
public class GuestRegisterRelative extends BaseRelative {

    public GuestRegisterRelative(Context context) {
        super(context);
    }

    public GuestRegisterRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuestRegisterRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GuestRegisterRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void senPost() {
    }

    @Override
    public void initListenter() {
        ((ImageView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_guest_login_close_btn"))).setOnClickListener(this);
        ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_guest_guest_login"))).setOnClickListener(this);
        ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_guest_quick_login"))).setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void removeView() {
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_guest_guest_login")) {
            guestLogin(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_guest_quick_login")) {
            quickLoginClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_guest_login_close_btn")) {
            closeClick(v);
        }
    }

    /**
     * The activity is removed before the callback runs, so the callback runs after this screen is
     * closed.
     */
    public void guestLogin(View v){
        ((LoginActivity) getActivity()).removeActivity();
        SYSARO.getInstance().getCallback().guestLogin();
    }

    /**
     * Passes this view's name as the source when switching to the phone login view.
     */
    public void quickLoginClick(View v) {
        ((LoginActivity) getActivity()).switchRelative(getName(), "PHONE_LOGIN_VIEW");
    }
    /**
     * Closes the login activity without notifying the SYSARO callback, unlike guestLogin.
     */
    public void closeClick(View v) {
        ((LoginActivity) getActivity()).removeActivity();
    }

}
