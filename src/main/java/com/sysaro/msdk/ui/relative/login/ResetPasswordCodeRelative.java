/*
 * Runs the second password-reset step: sending a verification code to the account's phone or mail
 * and checking what the user types. initView parses the previous view's content into mObject,
 * shows the masked phone or mail, creates one PostData for sending codes and one for checking
 * them, and registers an observer on each. obtainClick sends a code addressed by phone_token; its
 * observer shows a 60-second countdown and sets isSendCode. enterClick sends the typed code with
 * phone_token; its observer stores csrf_token into mObject and switches to RESET_PASSWORD_VIEW
 * with the whole object. removeView stops the countdown and unregisters both observers.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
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
import com.ixtano.util.time.CountTimer;
import com.ixtano.util.time.CountTimerClick;
import com.ixtano.util.time.CountTimerManager;
import com.ixtano.util.toast.SOToastUtil;

/**
 * 重置密码输入验证码界面.
 */
public class ResetPasswordCodeRelative extends BaseRelative {

    /**
     * 判断验证码是否发送成功.
     */
    boolean isSendCode;
    /**
     * json
     * 包含json对象csrf_token对象，phone_token或者phone.
     */
    JsonObject mObject;
    /**
     * 发送验证码PostData.
     */
    PostData mVerifyPostData;
    /**
     * 校验重置密码验证码PostData.
     */
    PostData mVerifyForgetCodePostData;

    /**
     * Field isSendCode starts false, becomes true on the first successful send and is never set
     * back to false, even after the countdown ends.
     */
    public ResetPasswordCodeRelative(Context context) {
        super(context);
    }

    public ResetPasswordCodeRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetPasswordCodeRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResetPasswordCodeRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListenter() {
        EditText code = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_reset_password_code"));
        // The code field is limited to 6 characters.
        TextViewChange textViewChange = new TextViewChange(code, 13, 15, 0, 1);
        textViewChange.setMaxLength(6);
        //获取验证码
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_obtain_login_code")));
        //关闭
        NoDoubleClickUtils.setOnClickListener(this, (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_code_close_btn")));
        //返回
        NoDoubleClickUtils.setOnClickListener(this, (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_code_back_btn")));
        //确定
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_code_enter")));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_code_close_btn")) {
            closeClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_obtain_login_code")) {
            obtainClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_code_back_btn")) {
            backClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_code_enter")) {
            enterClick(v);
        }
    }

    /**
     * 确定.
     *
     * @param v
     */
    public void enterClick(View v) {
        EditText code = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_reset_password_code"));

        String codeStr = code.getText().toString();

        //判断是否发送验证码
        if (!isSendCode && TextUtils.isEmpty(codeStr)) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(), "ft_tip_first_send_code"));
            return;
        }
        // A code that fails the check ends the click without a request.
        if (!SOCheckUtil.checkVerifyCode(getActivity(), codeStr)) return;

        JsonObject param = FTUtil.getCommonParams(getActivity());
        param.add("verify_code", codeStr);
        // phone_token comes from the content parsed in initView; "" is sent when it is absent.
        param.add("phone_token", mObject.getString("phone_token", ""));
        // The answer arrives through the observer added in addVerifyForgetCodeObserver.
        ObserverManager.getInstance().DispatchObservers(mVerifyForgetCodePostData.getmRequestOb(), param, this);

    }


    public void closeClick(View v) {
        JsonObject obj = Json.object();
        obj.add("success", false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), obj);
    }

    /**
     * 返回上一个界面.
     *
     * @param v
     */
    public void backClick(View v) {

        ((LoginActivity) getActivity()).switchRelative(getName(), getPreViewName(), true);
    }

    /**
     * 获取验证码.
     *
     * @param v
     */
    public void obtainClick(View v) {
        sendVerifyCode();
    }

    /**
     * 发送验证码.
     */
    void sendVerifyCode() {

        JsonObject param = FTUtil.getCommonParams(getActivity());
        // The scene id comes from the RESET_PASSWORD entry's index, and phone_token is sent as the
        // terminal instead of the raw phone.
        param.add("scene_id", URLConf.VerifyCode.RESET_PASSWORD.getIndex());
        param.add("terminal", mObject.getString("phone_token", ""));

        ObserverManager.getInstance().DispatchObservers(mVerifyPostData.getmRequestOb(), param, this);

    }

    /**
     * 使用phone_token实现的验证观测者.
     */
    public void addVerifyForgetCodeObserver() {
        ObserverManager.getInstance().RegisterObserver(mVerifyForgetCodePostData.getmReceiveOb(),
                new Observer(this) {
                    @Override
                    public void Invoke(Singal signal) {
                        JsonObject jsonObject = signal.GetBody().get("data").asObject();
                        // Merging csrf_token into mObject lets the next view receive phone,
                        // phone_token, any account and csrf_token in one JSON string; "" is stored
                        // when the reply lacks it.
                        mObject.set("csrf_token", jsonObject.getString("csrf_token", ""));

                        ((LoginActivity) getActivity()).switchRelative(getName(), "RESET_PASSWORD_VIEW", mObject.toString());
                        DotEventSend.customEvent(DotEvent.VERIFY_CODE_SUCCESS_ACCOUNT_PASSWORD_RESET);
                    }
                });
    }

    /**
     * 发送验证码的观测者.
     */
    public void addVerifyObserver() {
        ObserverManager.getInstance().RegisterObserver(mVerifyPostData.getmReceiveOb(),
                new Observer(this) {
                    @Override
                    public void Invoke(Singal signal) {
                        SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_phone_send_code"));

                        //获取验证码隐藏
                        final TextView obtainTv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_obtain_login_code"));
                        //验证码显示
                        final TextView codeTv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_login_code"));

                        // Hiding the obtain label stops a second send while the countdown runs;
                        // INVISIBLE keeps both labels in the same layout space.
                        obtainTv.setVisibility(View.INVISIBLE);
                        codeTv.setVisibility(View.VISIBLE);
                        // The first text is set here so "60S" shows before the first tick,
                        // matching the 60 passed to the timer.
                        codeTv.setText("60S");
                        //发送验证码成功
                        isSendCode = true;
                        // The timer name must match the one removeView removes; the timer counts
                        // 60 steps of CountTimer.thousandMills.
                        CountTimerManager.getInstance().addCountTimer(new CountTimer("RESET_PASSWORD_COUNTDOWN", 60, CountTimer.thousandMills, new CountTimerClick() {
                            @Override
                            public void click(final int seconds) {
                                // Timer callbacks post to the UI thread because views may only be
                                // changed there.
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A tick with seconds = 42 shows "42S".
                                        codeTv.setText(seconds + "S");
                                    }
                                });
                            }

                            @Override
                            public void removeClick() {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        //恢复按钮状态
                                        codeTv.setVisibility(View.INVISIBLE);
                                        // When the timer is removed, the obtain label returns so
                                        // the user can ask for a new code.
                                        obtainTv.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }));
                        DotEventSend.customEvent(DotEvent.SEND_CODE_ACCOUNT_PASSWORD_RESET);
                    }
                });
    }

    @Override
    public void initView() {
        if (((LoginActivity) getActivity()).isForceBindAccount()) {
            ((ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_code_close_btn"))).setVisibility(View.INVISIBLE);
        }
        // The content must parse to a JSON object; mObject is then read by both senders and
        // written by the verify observer.
        mObject = Json.parse(getContent()).asObject();
        //手机设备
        String phone = mObject.getString("phone", "");
        TextView code_devices_num = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_code_devices_num"));
        code_devices_num.setText(phone);

        String str;
        //判断手机还是邮箱
        if (SOCheckUtil.isEmail(phone)) {
            code_devices_num.setText(SOStringUtil.encryptMail(phone));
            str = SOCommonUtil.S(getActivity(), "ft_tip_obtain_mail_account_code_descr");
        } else {
            code_devices_num.setText(SOStringUtil.encryptPhone(phone));
            str = SOCommonUtil.S(getActivity(), "ft_tip_obtain_phone_account_code_descr");
        }
        TextView tip = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_code_tip_descr"));
        tip.setText(str);
        // Both helpers must exist before the add methods run, since each registers on its helper's
        // receive channel.
        mVerifyPostData = new PostData(getActivity(), this, URLConf.CommonURL.USER_SENDER_VERIFY_CODE);
        mVerifyForgetCodePostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_FORGET_PASSWORD_VERIFY_CODE);
        addVerifyObserver();
        addVerifyForgetCodeObserver();

    }

    @Override
    public void removeView() {
        // Removing the countdown first stops ticks from updating this view's labels after it is
        // removed.
        CountTimerManager.getInstance().removeCountTimer("RESET_PASSWORD_COUNTDOWN");
        mVerifyPostData.unRegisterPostObserver();
        mVerifyForgetCodePostData.unRegisterPostObserver();
        mVerifyPostData = null;
        mVerifyForgetCodePostData = null;
    }

	/**
	 * Left empty; requests go out from sendVerifyCode and enterClick.
	 */
	@Override
	public void senPost() {
	}

}
