/*
 * Runs the self-service account registration screen hosted by LoginActivity: initView builds the
 * clickable agreement text, creates two PostData request channels and registers an observer for
 * each one's reply, while initListenter sets field limits and routes taps to onClick. Getting a
 * code sends the trimmed username on the verify channel, and its reply starts a 60-second
 * countdown keyed "REGISTER_COUNTDOWN". Registering sends username, code, password and a token on
 * the register channel. Its reply either shows the error, jumping to the account login view on
 * errcode 510, or broadcasts the result on "LOGIN_CALLBACK_EVENT". removeView unregisters both
 * channels and cancels the countdown, so it needs initView to have run first.
 */
package com.sysaro.msdk.ui.relative.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.preventClick.NoDoubleCallback;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.thirdSdk.yidun.YiDunSDK;
import com.sysaro.msdk.ui.TextViewChange;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.safedk.android.utils.Logger;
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

import java.util.HashMap;

/**
 * 描述:账号自助注册View
 */
public class AccountRegisterRelative extends BaseRelative {
    /**
     * Channel for the verification-code request. It is created in initView and used by
     * sendVerifyCode, and the verify observer reads the sent "terminal" back from it. removeView
     * sets it to null, so any later send or reply lookup would dereference null.
     */
    PostData mVerifyPostData;
    /**
     * Channel for the registration request, with the same lifetime as mVerifyPostData. The
     * register observer reads the submitted "terminal" back from its request params to pick the
     * login way or prefill the login view.
     */
    PostData mRegisterPostData;

    /**
     * All four constructors only forward to BaseRelative; the setup work happens in initView and
     * initListenter.
     */
    public AccountRegisterRelative(Context context) {
        super(context);
    }

    public AccountRegisterRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountRegisterRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccountRegisterRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Wires input limits and click handling for every control. Views are looked up by resource
     * name through SOCommonUtil.getRes4Id rather than generated ids, so layout names must match
     * these strings exactly.
     */
    @Override
    public void initListenter() {
        LoginActivity loginActivity = (LoginActivity) getActivity();
        //账号(邮箱或手机号)
        final EditText usernameEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_username"));
        TextViewChange usernameTexChange = new TextViewChange(usernameEt, 13.0F, 15.0F, 0, 1);
        // The username is capped at 18 characters through its TextViewChange wrapper; the code and
        // password fields below get a cap of 6 the same way.
        usernameTexChange.setMaxLength(18);
        // Only the keyboard's Done action is handled here, and returning true consumes it. Other
        // actions return false so the platform's default handling still applies.
        usernameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    // Leading and trailing spaces are stripped in place, matching the trimming
                    // that obtainClick and registerClick apply before validation.
                    usernameEt.setText(SOStringUtil.deleteFirstAndLastSpace(usernameEt.getText().toString()));
                    // setText leaves the caret at the start, so it is moved past the last
                    // character.
                    usernameEt.setSelection(usernameEt.getText().length());
                    return true;
                }
                return false;
            }
        });


        //验证码
        final EditText codeEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_code"));
        TextViewChange codeChange = new TextViewChange(codeEt, 13.0F, 15.0F, 0, 1);
        codeChange.setMaxLength(6);


        //密码
        final EditText passwordEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_password"));
        // The field starts as a hidden password. The typeface is reset afterwards because the
        // password variation switches the field to a monospace font.
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEt.setTypeface(Typeface.DEFAULT);
        TextViewChange passwordChange = new TextViewChange(passwordEt, 13.0F, 15.0F, 0, 1);
        passwordChange.setMaxLength(6);


        //看密码框架控制
        final RelativeLayout lookRelative = (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_look_password_register_account"));

        // This callback only reports an analytics event, with "_look" or "_close" appended to the
        // event id depending on the checkbox state when it runs. The actual show/hide switch is
        // done by lookCheckBoxClick, reached through the matching branch in onClick.
        NoDoubleClickUtils.setOnClickListener(this, lookRelative, new NoDoubleCallback() {
            @Override
            public void onCallback(Object object) {
                CheckBox lookCheckBox = (CheckBox)lookRelative.findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_register_look_password"));
                String eventContent = lookCheckBox.isChecked()?"_look":"_close";
                JsonObject eventJson = Json.object().set("event_id", "cl_ft_ch_btn_register_look_password"+eventContent).set("event_content","ft_ch_btn_register_look_password");
                DotEventSend.customEvent(eventJson.toString());
            }
        });

        TextView obtainLoginCodeTv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account_obtain_login_code"));
        // Taps reach onClick, which calls obtainClick. Unlike the other buttons, this one is
        // registered with an extra argument of 2000.
        NoDoubleClickUtils.setOnClickListener(this, obtainLoginCodeTv, 2000);

        TextView registerTv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account_enter"));
        NoDoubleClickUtils.setOnClickListener(this, registerTv);


        ImageButton closeBtn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_register_account_close_btn"));
        NoDoubleClickUtils.setOnClickListener(this, closeBtn);

        ImageButton backBtn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_register_account_back_btn"));
        NoDoubleClickUtils.setOnClickListener(this, backBtn);

        //勾选协议
        RelativeLayout agreementRe = (RelativeLayout)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_register_account_agreement"));
        // As with the password row, this callback only sends an analytics event, suffixed
        // "_select" or "_unselect" from the checkbox state. Toggling happens in agreementClick
        // through onClick.
        NoDoubleClickUtils.setOnClickListener(this,agreementRe, new NoDoubleCallback() {
            @Override
            public void onCallback(Object object) {
                CheckBox agreementCheckBox = (CheckBox)findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_register_account_agreement_checkbox"));
                String eventContent =  agreementCheckBox.isChecked()?"_select":"_unselect";
                JsonObject eventJson = Json.object().set("event_id", "cl_ft_register_account_agreement_checkbox"+eventContent).set("event_content","ft_register_account_agreement_checkbox");
                DotEventSend.customEvent(eventJson.toString());
            }
        });

    }

    /**
     * Resolves each candidate resource id by name on every tap and compares it with the tapped
     * view's id. The branches are tested in order, and the first match runs.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_register_account_close_btn")) {
            removeClick();
        } else if (viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_register_account_close_btn")) {
            backClick(v);
        } else if (viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account_enter")) {
            registerClick(v);
        } else if (viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account_obtain_login_code")) {
            obtainClick(v);
        } else if (viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_register_account_back_btn")) {
            backClick(v);
        } else if (viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_look_password_register_account")) {
            lookCheckBoxClick(v);
        }else if (viewId == SOCommonUtil.getRes4Id(getActivity(), "ft_re_register_account_agreement")) {
            agreementClick(v);
        }
    }

    /**
     * Reports that the flow ended without success by dispatching {"success": false} to the
     * observer name held by SYSARO. Whatever listens there decides how the screen closes.
     */
    public void removeClick() {
        JsonObject logoutObject = Json.object();
        logoutObject.add("success", false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), logoutObject);
    }

    /**
     * Asks the hosting LoginActivity to swap this view for the one recorded as its predecessor.
     */
    public void backClick(View v) {

        ((LoginActivity) getActivity()).switchRelative(getName(), getPreViewName());

    }

    /**
     * Flips the agreement checkbox by hand, so a tap anywhere on the row toggles it. registerClick
     * later refuses to proceed unless it is checked.
     */
    public void agreementClick(View v){
        CheckBox checkBox = (CheckBox)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_register_account_agreement_checkbox"));
        boolean isChecked = !checkBox.isChecked();
        checkBox.setChecked(isChecked);
    }

    /**
     * The new state is the inverse of the checkbox's current value. The text is copied out,
     * cleared, and written back around setInputType, so the same characters redraw as visible or
     * masked. The caret is then moved to the end, and the checkbox is set last so that its state
     * always matches what the field shows.
     */
    public void lookCheckBoxClick(View v) {

        final CheckBox lookCheckBox = (CheckBox) v.findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_register_look_password"));
        final EditText passwordEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_password"));

        boolean isChecked = !lookCheckBox.isChecked();

        if (isChecked) {
            String password = passwordEt.getText().toString();
            passwordEt.getEditableText().clear();
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordEt.setText(password);
        } else {
            String password = passwordEt.getText().toString();
            passwordEt.getEditableText().clear();
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEt.setText(password);
        }
        passwordEt.setSelection(passwordEt.getText().length());
        lookCheckBox.setChecked(isChecked);

    }

    /**
     * The username is trimmed and must pass checkUsername (email or phone form) and the network
     * check, in that order; the first failure returns with no request. sendVerifyCode then
     * re-reads the field itself rather than taking this value.
     */
    public void obtainClick(View v) {

        final EditText usernameEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_username"));

        AppConfigEntity info = FTUtil.getAppConfigEntity();
        String username = SOStringUtil.deleteFirstAndLastSpace(usernameEt.getText().toString());


        //邮箱+手机号 判断条件
        if (!SOCheckUtil.checkUsername(getActivity(), username, false)) {
            return;
        }

        if (!FTUtil.isNetworkAvailableToTips(getActivity(), "ft_tip_register_network")) {
            return;
        }

        sendVerifyCode();


    }

    /**
     * Checks run in a fixed order: agreement checked (toast otherwise), network, username,
     * verification code, password. The first one that fails returns with no request. Only the
     * username is trimmed; the code and password are passed exactly as typed.
     */
    public void registerClick(View v) {
        CheckBox agreementCheckBox = (CheckBox)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_register_account_agreement_checkbox"));
        if(!agreementCheckBox.isChecked()){
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(),"ft_please_agree_agreement"));
            return;
        }

        if (!FTUtil.isNetworkAvailableToTips(getActivity(), "ft_tip_register_network")) {
            return;
        }

        final EditText usernameEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_username"));
        String username = SOStringUtil.deleteFirstAndLastSpace(usernameEt.getText().toString());

        if (!SOCheckUtil.checkUsername(getActivity(), username, false)) {
            return;
        }


        final EditText verifyCodeEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_code"));
        String verifCoderCode = verifyCodeEt.getText().toString();
        if (!SOCheckUtil.checkVerifyCode(getActivity(), verifCoderCode)) {
            return;
        }

        final EditText passwordEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_password"));
        String password = passwordEt.getText().toString();
        if (!SOCheckUtil.checkPassword(password)) {
            return;
        }


        sendRegisterAcount(username, verifCoderCode, password);

    }

    /**
     * Builds the shared request params and adds terminal, verify_code, password and the token from
     * YiDunSDK.getToken(). It then dispatches them on the register channel's request observer, and
     * the reply comes back through the observer set up in addRegisterObserver.
     */
    void sendRegisterAcount(final String username, final String verifCoderCode, final String password) {

        String token = YiDunSDK.getToken();
        JsonObject params = FTUtil.getCommonParams(getActivity());
        params.add("terminal", username);
        params.add("verify_code", verifCoderCode);
        params.add("password", password);
        params.add("token", token);

        ObserverManager.getInstance().DispatchObservers(mRegisterPostData.getmRequestOb(), params, this);

    }

    /**
     * Sends the trimmed username with the scene_id for the REGISTER verify-code scene. The reply
     * is handled by the observer set up in addVerifyObserver.
     */
    void sendVerifyCode() {
        //发送验证码信令
        final EditText usernameEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_register_account_username"));
        JsonObject params = FTUtil.getCommonParams(getActivity());
        params.add("scene_id", URLConf.VerifyCode.REGISTER.getIndex());
        String username = usernameEt.getText().toString();
        username = SOStringUtil.deleteFirstAndLastSpace(username);
        params.add("terminal", username);
        ObserverManager.getInstance().DispatchObservers(mVerifyPostData.getmRequestOb(), params, this);
    }


    /**
     * Registers the verify reply handler, which must run after mVerifyPostData is created in
     * initView. The handler re-reads the sent "terminal" from the request params to pick the
     * toast: an email gets the mail message, a mobile number gets the phone message, and anything
     * else gets no toast.
     */
    public void addVerifyObserver() {

        ObserverManager.getInstance().RegisterObserver(mVerifyPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                String username = mVerifyPostData.getSoRequestParams().getmParams().getString("terminal", "");

                if (SOCheckUtil.isEmail(username)) {
                    SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_mail_send_code"));
                } else if (SOCheckUtil.isMobileNO(username)) {
                    SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_phone_send_code"));
                }


                //操作界面
                final TextView obtainLoginCodeTv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account_obtain_login_code"));
                final TextView loginCodeTv = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_register_account_login_code"));
                obtainLoginCodeTv.setVisibility(View.INVISIBLE);
                loginCodeTv.setVisibility(View.VISIBLE);

                // The label shows "60S" at once, so it is filled before the first timer tick
                // arrives.
                int second = 60;
                loginCodeTv.setText(second + "S");

                // The timer is registered under "REGISTER_COUNTDOWN", the same key removeView uses
                // to cancel it. Both callbacks post their view changes through runOnUiThread, so
                // they work whichever thread the timer calls them on.
                CountTimerManager.getInstance().addCountTimer(new CountTimer("REGISTER_COUNTDOWN", second, CountTimer.thousandMills, new CountTimerClick() {
                    @Override
                    public void click(final int second) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Each tick writes the remaining seconds passed by the timer, for
                                // example "59S".
                                loginCodeTv.setText(second + "S");
                            }
                        });
                    }

                    // When the timer finishes, the countdown label is hidden and the get-code
                    // button comes back, so a new code can be requested.
                    @Override
                    public void removeClick() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                loginCodeTv.setVisibility(View.INVISIBLE);
                                obtainLoginCodeTv.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }));


                // The send-code analytics event is recorded after the UI has switched to the
                // countdown.
                DotEventSend.customEvent(DotEvent.SEND_CODE_ACCOUNT_REGISTER);

            }
        });


    }

    /**
     * Registers the register reply handler, which must also run after its PostData exists. errcode
     * defaults to -1 when missing, so a reply without it takes the failure path. Any nonzero code
     * shows errmsg as a toast on SYSARO's root activity and returns.
     */
    public void addRegisterObserver() {

        ObserverManager.getInstance().RegisterObserver(mRegisterPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {

                JsonObject obj = singal.GetBody();
                int errcode = obj.getInt("errcode", -1);
                String msg = obj.getString("errmsg", "");
                if (errcode != 0) {
                    SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), msg);
                    if (errcode == 510) {
                        //跳转登录页
                        LoginActivity loginActivity = (LoginActivity) getActivity();
                        loginActivity.removeViewByKey("ACCOUNT_LOGIN_VIEW");
                        loginActivity.setCurrentViewName("MUTIL_LOGIN_VIEW");

                        JsonObject param = Json.object();
                        String username = mRegisterPostData.getSoRequestParams().getmParams().getString("terminal", "");
                        param.set("type", "LOGIN_EMAIL").set("account", username);
                        loginActivity.switchRelative(getName(), "ACCOUNT_LOGIN_VIEW", true, param.toString());
                    }
                    return;
                }
                // On errcode 0, this view's name is added as preViewName so that later screens
                // know where the flow came from.
                SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(), "ft_account_register_success"));

                //添加前页面名
                obj.add("preViewName", getName());

                JsonObject param = mRegisterPostData.getSoRequestParams().getmParams();
                // A successful reply must carry data.user_entity as an object; otherwise the
                // chained get(...).asObject() fails.
                JsonObject data = obj.get("data").asObject();
                JsonObject userEntity = data.get("user_entity").asObject();
                String username = param.getString("terminal", "");
                // loginWay is written into user_entity inside the reply itself, so the broadcast
                // below carries it. A terminal that is neither an email nor a mobile number is
                // left without a loginWay.
                if (SOCheckUtil.isEmail(username)) {
                    userEntity.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLogWay());
                } else if (SOCheckUtil.isMobileNO(username)) {
                    userEntity.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_PHONE.getLogWay());
                }
                //广播事件
                ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT", obj);

                DotEventSend.customEvent(DotEvent.REGISTER_ACCOUNT);
            }
        });


    }


    /**
     * Requests here are sent only from the click handlers, so this override does nothing.
     */
    @Override
    public void senPost() {

    }

    /**
     * Sets up the view's content and network channels. The PostData instances are created here,
     * before addVerifyObserver and addRegisterObserver run, because both observers read them.
     */
    @Override
    public void initView() {
        //强制绑定账号关闭按钮不显示
        if (((LoginActivity) getActivity()).isForceBindAccount()) {
            ImageButton closeBtn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_register_account_close_btn"));
            closeBtn.setVisibility(INVISIBLE);
        }

        //协议内容
        String agreementText = SOCommonUtil.S(getActivity(),SOCommonUtil.getRes4Str(getActivity(),"ft_argree_agreement"));
        HashMap<String,String> hashMap = new HashMap<>();
        final String user_license = SOCommonUtil.S(getActivity(),"ft_user_license");
        final String privacy_license = SOCommonUtil.S(getActivity(),"ft_privacy_license");
        hashMap.put("_descr1_",user_license);
        hashMap.put("_descr2_",privacy_license);
        agreementText = SOStringUtil.stringFormat(agreementText,hashMap);

        int start1 = agreementText.indexOf(user_license);
        int start2 = agreementText.indexOf(privacy_license);
        if(start1>=0&&start2>=0){
            int end2 = start2 + privacy_license.length();
            int end1 = start1 + user_license.length();

            final int color = getActivity().getResources().getColor(SOCommonUtil.getResColor(getActivity(),"ft_pink_select"));
            final SpannableString spannableString = new SpannableString(agreementText);
            // The user-license span colours and underlines its text. A tap logs an event, looks up
            // the agreement URL for section "2" in the app config, and opens it with ACTION_VIEW.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);//设置文字颜色
                    ds.setUnderlineText(true);//显示下划线
                }
                @Override
                public void onClick(View widget) {
                    JsonObject eventObj = Json.object();
                    eventObj.set("event_id", "cl_ft_user_license");
                    eventObj.set("event_content","ft_user_license");
                    DotEventSend.customEvent(eventObj.toString());

                    String section = String.valueOf(2);
                    AppConfigEntity info = FTUtil.getAppConfigEntity();
                    String  userLicenseUrl = info.getAgreementUrlBySectionId(section);
                    Uri uri = Uri.parse(userLicenseUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Activity call = getActivity();
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                    startActivitySafely(call,intent);
                }
            }, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //点击事件
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);//设置文字颜色
                    ds.setUnderlineText(true);//显示下划线
                }

                @Override
                public void onClick(View widget) {
                    JsonObject eventObj = Json.object();
                    eventObj.set("event_id", "cl_ft_privacy_license");
                    eventObj.set("event_content","ft_privacy_license");
                    DotEventSend.customEvent(eventObj.toString());

                    String section = String.valueOf(3);
                    AppConfigEntity info = FTUtil.getAppConfigEntity();
                    String  userLicenseUrl = info.getAgreementUrlBySectionId(section);
                    Uri uri = Uri.parse(userLicenseUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Activity call = getActivity();
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                    startActivitySafely(call,intent);
                }
            }, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tvAgreement = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_register_account_look_agreement"));
            // LinkMovementMethod is what passes taps to the ClickableSpans. Without it, the links
            // would be drawn but would not respond.
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

            tvAgreement.setText(spannableString);
        }
        mVerifyPostData = new PostData(getActivity(), this, URLConf.CommonURL.USER_SENDER_VERIFY_CODE);
        // Each channel is bound to its URL from URLConf. The register channel is built with an
        // extra true argument that the verify channel does not take.
        mRegisterPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_TERMINAL_REGISTER,true);


        addVerifyObserver();
        addRegisterObserver();
    }

    /**
     * Unregisters both channels and nulls them, then cancels the countdown by its key so timer
     * callbacks stop touching this view. Any send or reply after this would find null channels.
     */
    @Override
    public void removeView() {
        mVerifyPostData.unRegisterPostObserver();
        mVerifyPostData = null;

        mRegisterPostData.unRegisterPostObserver();
        mRegisterPostData = null;

        CountTimerManager.getInstance().removeCountTimer("REGISTER_COUNTDOWN");
    }

    /**
     * Returns silently when the intent is null; otherwise it starts the intent from the given
     * activity.
     */
    static void startActivitySafely(Activity call, Intent intent){
        if (intent == null){
            return;
        }
        call.startActivity(intent);
    }
}
