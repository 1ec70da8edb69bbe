/*
 * Shows the last step of a forgotten-password reset inside LoginActivity: two masked password
 * fields with show/hide toggles, a tip that embeds the masked phone or email, and a submit button.
 * initView must run first. It parses the view's content JSON into mObject, creates the request
 * channel and registers the reply observer that the other methods rely on. Submitting validates
 * both entries and then dispatches the new password, with the phone and csrf tokens, through
 * ObserverManager. The reply either sends the user back to account login or opens the
 * close-account dialog, and removeView unregisters the channel and drops it.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.ui.TextViewChange;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.check.SOCheckUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordRelative extends BaseRelative {
    /**
     * Request and reply channel for the password-modify endpoint; it is created in initView and
     * set to null in removeView, so it exists only between those two calls.
     */
    PostData mResetPostData;
    /**
     * Content passed in by the previous view and parsed in initView; phone, account, phone_token
     * and csrf_token are read from it, each defaulting to an empty string when absent.
     */
    JsonObject mObject;

    public ResetPasswordRelative(Context context) {
        super(context);
    }

    public ResetPasswordRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetPasswordRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResetPasswordRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListenter() {
        // Both password fields start masked; the typeface is reset after setInputType so the field
        // keeps the default font instead of the one the password type applies.
        EditText one_password_et = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_et_reset_password_one_password"));
        one_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        one_password_et.setTypeface(Typeface.DEFAULT);
        new TextViewChange(one_password_et,13,15,0,1);

        // Tapping this layout, not the checkbox itself, toggles visibility; onClick routes it to
        // oneLookCheckBoxClick, which flips the checkbox state by hand.
        RelativeLayout one_look_pass_layout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_look_password_reset_one_password"));
        // 注册密码状态切换监听事件
        NoDoubleClickUtils.setOnClickListener(this, one_look_pass_layout);

        EditText two_password_et = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_et_reset_password_two_password"));
        two_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        two_password_et.setTypeface(Typeface.DEFAULT);
        new TextViewChange(two_password_et,13,15,0,1);

        RelativeLayout two_look_pass_layout = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_reset_look_password_two_password"));
        // 注册密码状态切换监听事件
        NoDoubleClickUtils.setOnClickListener(this, two_look_pass_layout);

        TextView reset_password_tv = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_reset_password_enter"));
        NoDoubleClickUtils.setOnClickListener(this,reset_password_tv);

        ImageButton close_btn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_reset_password_password_close_btn"));
        NoDoubleClickUtils.setOnClickListener(this,close_btn);

        ImageButton back_btn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_reset_password_password_back_btn"));
        NoDoubleClickUtils.setOnClickListener(this,back_btn);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name on each click; a view matching none of the five ids is
        // ignored.
        if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_reset_password_password_close_btn")){
            closeClick(view);
        }else if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_tv_reset_password_enter")){
            resetPasswordClick(view);
        }else if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_reset_password_password_back_btn")){
            backClick(view);
        }else if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_layout_ch_btn_look_password_reset_one_password")){
            oneLookCheckBoxClick(view);
        }else if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_layout_ch_btn_reset_look_password_two_password")){
            twoLookCheckBoxClick(view);
        }
    }

    /**
     * Tells the SDK's registered observer that the flow ended with success=false; this view is not
     * switched or removed here.
     */
    public void closeClick(View view){
        JsonObject backObject = Json.object();
        backObject.add("success",false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(),backObject);
    }

    /**
     * Reads the checkbox's current state and inverts it, so each tap toggles between visible and
     * masked. The text is copied out, cleared and written back around the input type change, then
     * the cursor moves to the end and the new state is stored on the checkbox.
     */
    public void oneLookCheckBoxClick(View view){
        CheckBox ch_btn_one = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_reset_look_one_password"));
        EditText et = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_reset_password_one_password"));
        boolean ischeck = !ch_btn_one.isChecked();
        if (ischeck) {
            String s = et.getText().toString();
            et.getEditableText().clear();
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//不关心此处设置的参数，只要能显示明文即可
            et.setText(s);
        } else {
            String s = et.getText().toString();
            et.getEditableText().clear();
            // The same masked type set in initListenter.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//不关心此处设置的参数，只要能显示密文即可(要跟上边设置值没关系，但不能相等)
            et.setText(s);
        }
        et.setSelection(et.getText().length());//光标始终置于尾部
        ch_btn_one.setChecked(ischeck);
    }

    /**
     * Same toggle as oneLookCheckBoxClick, applied to the confirmation field and its own checkbox.
     */
    public void twoLookCheckBoxClick(View view){
        CheckBox ch_btn_two = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_reset_look_two_password"));
        EditText et = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_reset_password_two_password"));

        boolean ischeck = !ch_btn_two.isChecked();
        if (ischeck) {
            String s = et.getText().toString();
            et.getEditableText().clear();
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//不关心此处设置的参数，只要能显示明文即可
            et.setText(s);
        } else {
            String s = et.getText().toString();
            et.getEditableText().clear();
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//不关心此处设置的参数，只要能显示密文即可
            et.setText(s);
        }
        et.setSelection(et.getText().length());//光标始终置于尾部
        ch_btn_two.setChecked(ischeck);
    }

    /**
     * Returns to the view that opened this one, passing this view's name as the one being left.
     */
    public void backClick(View view){
        ((LoginActivity)getActivity()).switchRelative(getName(),getPreViewName(),true);
    }

    /**
     * Checks run in a fixed order and each failure stops with a toast: both fields empty, then the
     * confirmation empty, then a mismatch. An empty first entry with a filled confirmation reaches
     * the mismatch check, e.g. "" against "abc123" shows the not-the-same tip.
     */
    public void resetPasswordClick(View view){
        EditText one_password_et = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_et_reset_password_one_password"));
        EditText two_password_et = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_et_reset_password_two_password"));
        String first_password = one_password_et.getText().toString();
        String second_password = two_password_et.getText().toString();
        if(first_password.isEmpty()&&second_password.isEmpty()){
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),SOCommonUtil.S(getActivity(),"ft_tip_reset_password_not_input"));
            return;
        }
        if(second_password.isEmpty()){
            SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(),SOCommonUtil.S(getActivity(),"ft_tip_reset_password_second_not_input"));
            return;
        }

        if (!first_password.equals(second_password)) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_two_time_password_not_the_same"));
            return;
        }
        // A password rejected by the format check returns here without a toast from this method.
        if (!SOCheckUtil.checkPassword(first_password)) {
            return;
        }
        sendResetPassword(first_password);
    }

    @Override
    public void senPost() {
    }

    /**
     * 重置密码
     */
    void sendResetPassword(String password){
        // Sends the common parameters plus the new password and both tokens from mObject to the
        // request channel, with a missing token sent as an empty string; the reply arrives through
        // the observer registered in addResetObserver.
        JsonObject infoJson = FTUtil.getCommonParams(getActivity());
        infoJson.add("password",password);
        infoJson.add("phone_token",mObject.getString("phone_token",""));
        infoJson.add("csrf_token",mObject.getString("csrf_token",""));
        ObserverManager.getInstance().DispatchObservers(mResetPostData.getmRequestOb(),infoJson,this);
    }

    /**
     * Handles the modify reply after a success toast. An empty csrf_token in data means the reset
     * is done and the user goes back to account login; a non-empty one opens the close-account
     * dialog with that token and the account name.
     */
    public void addResetObserver(){
        ObserverManager.getInstance().RegisterObserver(mResetPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(), "ft_change_password_success"));

                JsonObject dataJson = singal.GetBody().get("data").asObject();
                String csrf_token = dataJson.getString("csrf_token", "");
                String userName = mObject.getString("account", "");
                // When the returned user has the same openId as the stored current user, that
                // stored entity is flagged with isDelete 1 and saved back to the user list.
                if (TextUtils.isEmpty(csrf_token)) {
                    UserEntity entity = JSON.parseObject(dataJson.get("user_entity").asObject().toString(), UserEntity.class);
                    UserEntity old_userEntity = FTUtil.getUserEntity();
                    if (old_userEntity != null && entity.getOpenId().equals(old_userEntity.getOpenId())) {
                        old_userEntity.setIsDelete(1);
                        FTUtil.saveUserEntityList(getActivity(), old_userEntity);
                    }

                    LoginActivity loginActivity = (LoginActivity) getActivity();
                    // The account login view is prefilled with the phone value from mObject and
                    // the type LOGIN_EMAIL.
                    JsonObject loginObject = Json.object().add("account", mObject.getString("phone", ""));
                    loginObject.set("type", "LOGIN_EMAIL");

                    // This view's name is read before removeAllViews and setCurrentViewName change
                    // the activity's view state, then passed to switchRelative as the view being
                    // left.
                    String perName = getName();
                    loginActivity.removeAllViews();
                    loginActivity.setCurrentViewName("MUTIL_LOGIN_VIEW");

                    loginActivity.switchRelative(perName, "ACCOUNT_LOGIN_VIEW", true, loginObject.toString());

                } else {
                    // Hands the dialog the reset_password login type, the csrf token and the
                    // account taken from mObject.
                    Bundle bundle = new Bundle();
                    bundle.putString("loginType", "reset_password");
                    bundle.putString("csrfToken", csrf_token);
                    bundle.putString("userName", userName);
                    FTUtil.showCloseAccountDialog(getContext(), bundle);
                }
            }
        });
    }

    @Override
    public void initView() {
        // During forced account binding the close button is hidden, leaving back and submit as the
        // ways out.
        if(((LoginActivity)getActivity()).isForceBindAccount()){
            ImageButton close_btn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_reset_password_password_close_btn"));
            close_btn.setVisibility(INVISIBLE);
        }
        // Order matters: mObject and mResetPostData must exist before the observer is registered
        // and before any click sends a request.
        mObject = Json.parse(getContent()).asObject();
        mResetPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_FORGET_PASSWORD_MODIFY);
        addResetObserver();
        String phone = mObject.getString("phone","");
        String pwdShow = "";
        //判断接收到的是邮箱/手机号进行加密展示
        if(SOCheckUtil.isEmail(phone)){
            pwdShow = SOStringUtil.encryptMail(phone);
        }else {
            pwdShow = SOStringUtil.encryptPhone(phone);
        }

        // The tip string is split around the _num_ marker into three text views, with the masked
        // phone or email in the middle. For example, "Set a password for _num_ to continue" gives
        // "Set a password for ", the masked value and " to continue". Both sides need at least one
        // character; otherwise nothing matches and the views keep their layout text.
        String content1 = SOCommonUtil.S(getActivity(),"ft_tip_set_up_account_password");
        Pattern pattern = Pattern.compile("([\\S|\\s]+)_num_([\\S|\\s]+)");
        Matcher matcher = pattern.matcher(content1);
        // The greedy first group consumes the whole string on the first match, so the loop body
        // runs at most once and splits at the last _num_.
        while(matcher.find()){
            TextView resetTip1 = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_reset_password_tip_descr1"));
            resetTip1.setText(matcher.group(1).toString());
            TextView resetTip2 = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_reset_password_tip_descr2"));
            resetTip2.setText(pwdShow);
            TextView resetTip3 = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_reset_password_tip_descr3"));
            resetTip3.setText(matcher.group(2).toString());
        }
    }

    @Override
    public void removeView() {
        // Undoes the channel set up in initView; the field is null afterwards, so
        // sendResetPassword must not run after this.
        mResetPostData.unRegisterPostObserver();
        mResetPostData = null;
    }
}
