/*
 * Verifies a login by sending a code to the phone bound to an account and then signing in with
 * that code. initView parses the content JSON, sets up three request channels with their reply
 * observers and at once asks the server for the account's bound phone. That reply writes the phone
 * into the tip and stores phone_token in mObject. Requesting a code and submitting both send that
 * token as terminal, so they depend on the query reply having arrived. A successful code request
 * starts a named 60-step countdown, and a successful login reply gets a login way added and is
 * forwarded as LOGIN_CALLBACK_EVENT.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.thirdSdk.yidun.YiDunSDK;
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

import java.util.HashMap;
import java.util.Map;

public class ValidationBindPhoneView extends BaseRelative {
    /**
     * Channel for sending the verification code; its reply starts the countdown.
     */
    PostData mVerifyPostData;
    /**
     * Channel for looking up the phone bound to the username; it is queried once, from initView.
     */
    PostData mQueryPhoneData;
    /**
     * Channel for the code-based login request.
     */
    PostData mUserLoginData;
    /**
     * Content from the previous view; username is read from it, and phone_token and terminal are
     * added to it by the query reply.
     */
    JsonObject mObject;

    public ValidationBindPhoneView(Context context) {
        super(context);
    }

    public ValidationBindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidationBindPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ValidationBindPhoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListenter() {

        // The code field is capped at six characters through its TextViewChange helper.
        EditText code = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_et_validation_code"));
        TextViewChange codeChange = new TextViewChange(code,13,15,0,1);
        codeChange.setMaxLength(6);
        TextView obtain_tv = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_validation_obtain_login_code"));
        // The obtain and submit views go through NoDoubleClickUtils, the obtain one with an
        // explicit 2*1000 argument; close and back use plain listeners.
        NoDoubleClickUtils.setOnClickListener(this,obtain_tv,2*1000);
        ImageButton close_btn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_validation_view_close_btn"));
        close_btn.setOnClickListener(this);
        ImageButton back_btn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_validation_back_btn"));
        back_btn.setOnClickListener(this);
        TextView code_enter = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_validation_code_enter"));
        NoDoubleClickUtils.setOnClickListener(this,code_enter);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_validation_view_close_btn")){
            closeClick(view);
        }else if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_tv_validation_obtain_login_code")){
            obtainClick(view);
        }else if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_validation_back_btn")){
            backClick(view);
        }else if(view.getId() == SOCommonUtil.getRes4Id(getActivity(),"ft_tv_validation_code_enter")){
            enterClick(view);
        }
    }

    /**
     * Stops if checkVerifyCode rejects the input. Otherwise it sends the code, the phone_token as
     * terminal and a fresh YiDunSDK token to the login channel, whose reply is handled in
     * addUserLoginObserver.
     */
    public void enterClick(View view){
        EditText code = (EditText)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_et_validation_code"));
        String verify_code = code.getText().toString();
        if(!SOCheckUtil.checkVerifyCode(getActivity(),verify_code)){
            return ;
        }

        String sdkToken = YiDunSDK.getToken();
        JsonObject params = FTUtil.getCommonParams(getActivity());
        // phone_token is an empty string until the phone query reply has stored it.
        params.set("verify_code",verify_code).set("terminal",mObject.getString("phone_token","")).set("token",sdkToken);
        ObserverManager.getInstance().DispatchObservers(mUserLoginData.getmRequestOb(),params,this);
    }

    /**
     * Reports success=false to the SDK's registered observer without leaving this view.
     */
    public void closeClick(View view){
        JsonObject backObject = Json.object();
        backObject.add("success",false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(),backObject);
    }

    public void backClick(View view){
        ((LoginActivity)getActivity()).switchRelative(getName(),getPreViewName(),true);
    }
    public void obtainClick(View view){
        sendVerifyCode();
    }

    /**
     * 发送验证码
     */
    void sendVerifyCode(){
        // Requests a code for the default scene, identifying the phone by the stored phone_token
        // rather than by the number itself.
        JsonObject infoJson = FTUtil.getCommonParams(getActivity());
        infoJson.add("scene_id", URLConf.VerifyCode.DEFAULT.getIndex());
        infoJson.add("terminal",mObject.getString("phone_token",""));
        ObserverManager.getInstance().DispatchObservers(mVerifyPostData.getmRequestOb(),infoJson,this);
    }

    /**
     * On a successful send, swaps the obtain link for a countdown label starting at 60S and
     * registers a timer under VALIDATION_ACCOUNT_COUNTDOWN; removeView removes the timer by that
     * same name.
     */
    public void addVerifyObserver(){
        ObserverManager.getInstance().RegisterObserver(mVerifyPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                SOToastUtil.toastShow(getActivity(), SOCommonUtil.getRes4Str(getActivity(), "ft_tip_phone_send_code"));
                final TextView obtain_tv = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_validation_obtain_login_code"));
                final TextView code_tv = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_validation_login_code"));
                obtain_tv.setVisibility(INVISIBLE);
                code_tv.setVisibility(VISIBLE);
                code_tv.setText("60S");
                // Timer callbacks are posted to the UI thread before they touch the views. Each
                // tick writes the remaining seconds, e.g. 42 shows "42S", and removal restores the
                // obtain link.
                CountTimerManager.getInstance().addCountTimer(new CountTimer("VALIDATION_ACCOUNT_COUNTDOWN",60, CountTimer.thousandMills ,new CountTimerClick(){

                    @Override
                    public void click(final int second) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                code_tv.setText(String.valueOf(second)+"S");
                            }
                        });
                    }

                    @Override
                    public void removeClick() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                code_tv.setVisibility(INVISIBLE);
                                obtain_tv.setVisibility(VISIBLE);
                            }
                        });

                    }
                }));
            }
        });
    }

    /**
     * Shows the bound phone by putting it into the ft_validation_bind_email template in place of
     * _num_. It also stores the returned phone_token under both phone_token and terminal for the
     * later code and login requests.
     */
    public void addQueryPhoneObnserver(){
        ObserverManager.getInstance().RegisterObserver(mQueryPhoneData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                JsonObject returnJson = singal.GetBody();
                JsonObject dataJson = returnJson.get("data").asObject();
                String phone = dataJson.getString("phone","");

                Map<String,String> map = new HashMap<>();
                map.put("_num_",phone);
                String pattern = SOCommonUtil.S(getActivity(),"ft_validation_bind_email");
                // The first lookup's value is itself used as a resource name for a second lookup,
                // and that result is the template.
                pattern= SOCommonUtil.S(getActivity(),pattern);
                pattern = SOStringUtil.stringFormat(pattern,map);
                TextView tv2 = (TextView)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_tv_valiation_devices_num"));
                tv2.setText(pattern);
                mObject.add("phone_token",dataJson.getString("phone_token",""));
                mObject.add("terminal",dataJson.getString("phone_token",""));
            }
        });
    }

    /**
     * Marks the reply with this view's name as preViewName and sets loginWay on the nested
     * user_entity by comparing it with the entered username. It then forwards the whole body as
     * LOGIN_CALLBACK_EVENT.
     */
    public void addUserLoginObserver(){
        ObserverManager.getInstance().RegisterObserver(mUserLoginData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                JsonObject jsonObject = singal.GetBody();
                jsonObject.add("preViewName",getName());
                JsonObject dataJson = jsonObject.get("data").asObject();
                JsonObject entityObject = dataJson.get("user_entity").asObject();
                String account = mObject.getString("username","");
                // entityObject is the object held inside the body, so setting loginWay on it below
                // changes the body that is dispatched.
                UserEntity entity = JSON.parseObject(entityObject.toString(), UserEntity.class);
                // 按输入账号匹配的方式记录登录类型
                if(entity.getEmail() != null && entity.getEmail().equals(account)){
                    entityObject.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLogWay());
                }else if(entity.getPhone() != null && entity.getPhone().equals(account)){
                    entityObject.set("loginWay",AppConfigEntity.LoginWayType.LOGIN_PHONE.getLogWay());
                }else{
                    // Neither email nor phone equals the username, e.g. a plain account name, so
                    // the password login way is recorded.
                    entityObject.set("loginWay",AppConfigEntity.LoginWayType.LOGIN_PASS.getLogWay());
                }
                ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT",jsonObject);
            }
        });
    }

    @Override
    public void initView() {
        // Hidden during forced account binding, so the view can only be left by going back or by
        // completing login.
        if(((LoginActivity)getActivity()).isForceBindAccount()){
            ImageButton close_btn = (ImageButton)findViewById(SOCommonUtil.getRes4Id(getActivity(),"ft_validation_view_close_btn"));
            close_btn.setVisibility(INVISIBLE);
        }
        // mObject and all three channels with their observers are set up before the phone query is
        // sent, so its reply has a handler and a target object.
        mObject = Json.parse(getContent()).asObject();
        mUserLoginData = new PostData(getActivity(), this, URLConf.AccountURL.USER_TERMINAL_LOGIN,false,false);
        addUserLoginObserver();
        mQueryPhoneData = new PostData(getActivity(), this, URLConf.AccountURL.USER_PC_QUERY_PHONE);
        addQueryPhoneObnserver();
        mVerifyPostData = new PostData(getActivity(), this, URLConf.CommonURL.USER_SENDER_VERIFY_CODE);
        addVerifyObserver();

        String userName = mObject.getString("username","");
        JsonObject param = FTUtil.getCommonParams(getActivity());
        param.add("account",userName);
        ObserverManager.getInstance().DispatchObservers(mQueryPhoneData.getmRequestOb(),param,this);
    }
    @Override
    public void removeView() {
        // The timer is removed by the same name used in addVerifyObserver so no tick touches the
        // views after removal; then all three channels are unregistered and dropped.
        CountTimerManager.getInstance().removeCountTimer("VALIDATION_ACCOUNT_COUNTDOWN");
        mVerifyPostData.unRegisterPostObserver();
        mQueryPhoneData.unRegisterPostObserver();
        mUserLoginData.unRegisterPostObserver();
        mVerifyPostData = null;
        mQueryPhoneData = null;
        mUserLoginData = null;
    }

    @Override
    public void senPost() {

    }
}
