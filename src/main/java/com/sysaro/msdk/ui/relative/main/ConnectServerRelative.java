/*
 * Shows a customer-service panel: it picks the contact text for the current language, splits it
 * into a description and an email address, and puts each into its own text view. initView must run
 * first, since it fills mEmail and mTextEmail through setEmailtText before the views read them.
 * onClick then copies mEmail to the clipboard when the contact text is tapped, while the close
 * button hides itself and ends the login activity.
 */
package com.sysaro.msdk.ui.relative.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.sysaro.msdk.util.LocalMgrUtils;
import com.ixtano.util.common.SOCommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectServerRelative extends BaseRelative {
    private String mEmail;
    private String mTextEmail;
    public UserEntity mUserEntity;
    private boolean isSwitchClick;
    public AlphaAnimation mShowAnimation;//显示动画

    public ConnectServerRelative(Context context) {
        super(context);
    }

    public ConnectServerRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the email text before looking up any view, so both labels get the split values; the
     * contact label and the close button share this object as their click listener.
     */
    public void initView() {
        // 初始化邮箱
        setEmailtText();

        //设置文字
        TextView blockText = (TextView) this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_tv_connect_server_block_text"));
        blockText.setText(mTextEmail);
        TextView pickText = this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_tv_connect_server_pick_text"));
        pickText.setText(mEmail);
        TextView contact = (TextView) this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_tv_connect_server"));
        contact.setOnClickListener(this);
        ImageButton closeBtn = (ImageButton) this.findViewById(SOCommonUtil.getRes4Id(this.getActivity(), "ft_connect_server_close_btn"));
        closeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by resource name on every click, the same way initView wired them, so
        // the comparisons match the views registered there.
        if (id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_tv_connect_server")) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", this.mEmail);
            // Plain-text clip labelled "Label"; it replaces whatever was on the clipboard.
            clipboard.setPrimaryClip(clipData);
        } else if (id == SOCommonUtil.getRes4Id(this.getActivity(), "ft_connect_server_close_btn")) {
            //销毁当前登录界面
            v.setVisibility(View.INVISIBLE);
            ((LoginActivity) getActivity()).removeActivity();
        }
    }

    public void setEmailtText() {
        // The map is keyed by the current language; a language with no entry shows the config's
        // single address.
        String info = FTUtil.getAppConfigEntity().getCustomerService().getEmails().get(LocalMgrUtils.getCurrentLang());
        if (info == null) {
            String email = FTUtil.getAppConfigEntity().getCustomerService().getEmail();
            info = email == null ? "" : email;
        }

        //匹配邮箱的正则表达式
        Pattern pattern = Pattern.compile("([\\S|\\s]*?)<email>([\\S|\\s]*?)</email>");
        // The lazy groups over [\S|\s] match any character, so group 1 takes all text before the
        // first <email> tag and group 2 the address up to the next </email>. For example, "Mail
        // us:<email>ADDR</email>" gives mTextEmail "Mail us:" and mEmail "ADDR".
        Matcher matcher = pattern.matcher(info);
        //如果符合则取出说明文字和邮箱
        if (matcher.find()) {
            if (matcher.groupCount() >= 2) {
                mEmail = matcher.group(2);
                mTextEmail = matcher.group(1);
            } else {
                mEmail = matcher.group(0);
                mTextEmail = "";
            }
        } else {
            // Without tags the whole string becomes the address, and mTextEmail keeps whatever
            // value it had before.
            mEmail = info;
        }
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
