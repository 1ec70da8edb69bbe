/*
 * Shows a short welcome banner for the account returned by FTUtil.getZeroUserEntity, with its icon
 * and a greeting built from a localized template. It then plays a slide-and-fade animation and
 * removes itself under the key "WELCOME_LOGIN" when the animation ends. Tapping the switch icon
 * during the banner leaves early: switchAccount removes the banner and opens the login activity on
 * the again-login view when saved passport accounts exist, or on the multi-login view otherwise.
 * initView drives the whole path and ends by calling show, which starts the animation.
 */
package com.sysaro.msdk.ui.relative.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.string.SOStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeLoginRelative extends BaseRelative {
    public UserEntity mUserEntity;
    private boolean isSwitchClick;
    public AlphaAnimation mShowAnimation;//显示动画

    public WelcomeLoginRelative(Context context) {
        super(context);
    }

    public WelcomeLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        // The view stays hidden while its icon and text are filled in; show makes it visible only
        // as the animation starts.
        this.setVisibility(GONE);
        this.mUserEntity = FTUtil.getZeroUserEntity();
        String accountWelcome = SOCommonUtil.S(SYSARO.getInstance().getRootActivity(), SOCommonUtil.getRes4Str(this.getActivity(), "ft_welcome_account_login"));
        Map<String, String> param = new HashMap<>();
        ImageView welcomeIcon = (ImageView) this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_img_btn_welcome_icon"));
        welcomeIcon.setImageResource(mUserEntity.getResIdWe());
        // The param map gives SOStringUtil.stringFormat the key "_username_" set to the account's
        // display name, which it merges into the localized welcome template.
        param.put("_username_", this.mUserEntity.getShowName());
        String wlText = SOStringUtil.stringFormat(accountWelcome, param);

        TextView welcomeText = (TextView) this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_tv_welcome_account_login"));
        welcomeText.setText(wlText);

        ImageView switchBtn = (ImageView) this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_img_btn_welcome_switch_icon"));
        //禁止双击事件
        NoDoubleClickUtils.setOnClickListener(this, switchBtn);

        // Called last, after the text and the switch listener are in place, so the banner appears
        // fully set up.
        this.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_img_btn_welcome_switch_icon")) {
            switchAccount();
        }
    }

    public void switchAccount() {
        isSwitchClick = true;
        FTUtil.isPassPortAccountLogin(mUserEntity);
        LoginActivity activity = (LoginActivity) this.getActivity();
        if (activity != null) {
            // When getActivity returns null the removal is skipped, but the navigation below still
            // runs.
            activity.removeViewByKey("WELCOME_LOGIN");
        }
        // 有有效的账号密码记录则跳转再次登录页面，否则跳转多方式登录页面
        List<UserEntity> users = FTUtil.getEffectPassPortAccount();
        // A null or empty list of saved passport accounts falls through to the multi-login view;
        // both branches open the same activity and differ only in goToViewName.
        if (null != users && users.size() > 0) {
            JsonObject InParam = Json.object()
                    .add("preViewName", "")
                    .add("goToViewName", "AGAIN_LOGIN_VIEW");
            SYSARO.getInstance().goToActivityView(LoginActivity.class, InParam);
        } else {
            JsonObject InParam = Json.object()
                    .add("preViewName", "")
                    .add("goToViewName", "MUTIL_LOGIN_VIEW");
            SYSARO.getInstance().goToActivityView(LoginActivity.class, InParam);
        }
    }

    public void setShowAnimation() {
        //版心部分所有相关界面的集合
        RelativeLayout mainWinBg = (RelativeLayout) this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_layout_welcome"));
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Down leg: slides the layout 50dp down (converted to pixels) over 700 ms while
        // objectAnimator4 raises alpha from 0.5 to 1 alongside it.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mainWinBg, "translationY", 0, SODensityUtil.dip2px(SYSARO.getInstance().getRootActivity(), 50));
        // Start and end values are equal, so this 500 ms step only holds the layout in place
        // between the two moves.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mainWinBg, "translationY", SODensityUtil.dip2px(SYSARO.getInstance().getRootActivity(), 50), SODensityUtil.dip2px(SYSARO.getInstance().getRootActivity(), 50));
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mainWinBg, "translationY", SODensityUtil.dip2px(SYSARO.getInstance().getRootActivity(), 50), 0);
        objectAnimator1.setDuration(700);
        objectAnimator2.setDuration(500);
        objectAnimator3.setDuration(700);
        //透明度动画
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(mainWinBg, "alpha", 0.5f, 1.0f);
        objectAnimator4.setDuration(700);
        //透明度动画
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(mainWinBg, "alpha", 1.0f, 0.2f);
        objectAnimator5.setDuration(700);
        final AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet downAnimation = new AnimatorSet();
        downAnimation.playTogether(objectAnimator1, objectAnimator4);
        AnimatorSet upAnimation = new AnimatorSet();
        upAnimation.playTogether(objectAnimator5, objectAnimator3);
        // Plays down (700 ms), hold (500 ms), then up, where the layout returns to 0 while fading
        // from 1 to 0.2 (700 ms): about 1.9 s in total.
        animatorSet.playSequentially(downAnimation, objectAnimator2, upAnimation);
        animatorSet.start();
        //动画结束后移除欢迎界面
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal goes through the middle container held by SYSARO, under the same key
                // that switchAccount uses.
                SYSARO.getInstance().getMiddleRetative().removeViewByKey("WELCOME_LOGIN");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Visibility is set before the animation starts, so the banner is on screen for the whole
     * sequence.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        this.setShowAnimation();
    }

    @Override
    public void initListenter() {

    }

    @Override
    public void senPost() {

    }

    @Override
    public void removeView() {

    }
}
