/*
 * Shows a guest bind prompt with close, continue-as-guest and bind-now actions, dispatched by
 * resource name in onClick. Close and continue-as-guest both end in closeClick, which posts
 * {"success": false} to the observer name held by SYSARO rather than closing the activity itself.
 * Bind-now switches to the phone login view, and the screen sends no request of its own.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.observer.ObserverManager;

/**
 * =====================================================
 * 描  述：  游客绑定提示UI
 * =====================================================
 */
public class GuestLoginBindRelative extends BaseRelative {

    public GuestLoginBindRelative(Context context) {
        super(context);
    }

    public GuestLoginBindRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuestLoginBindRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GuestLoginBindRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void senPost() {
    }

    @Override
    public void initListenter() {
        ((ImageView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_guest_login_bind_close_btn"))).setOnClickListener(this);
        ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_next_guest_login"))).setOnClickListener(this);
        ((TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_guest_login_promptly"))).setOnClickListener(this);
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

        if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_next_guest_login")) {
            guestLogin(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_guest_login_promptly")) {
            quickLoginClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_guest_login_bind_close_btn")) {
            closeClick(v);
        }
    }

    /**
     * Continuing as a guest is handled exactly like closing the prompt.
     */
    public void guestLogin(View v){
        closeClick(v);
    }

    /**
     * Passes this view's name as the source when switching to the phone login view.
     */
    public void quickLoginClick(View v) {
        ((LoginActivity) getActivity()).switchRelative(getName(), "PHONE_LOGIN_VIEW");
    }
    /**
     * Reports an unsuccessful result on the SYSARO observer channel; what happens next is decided
     * by that channel's listeners, since this view removes nothing itself.
     */
    public void closeClick(View v) {
        JsonObject jsonObject = Json.object();
        jsonObject.add("success", false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), jsonObject);
    }

}
