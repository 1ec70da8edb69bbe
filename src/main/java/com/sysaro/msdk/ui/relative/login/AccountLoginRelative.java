/*
 * Drives the password login screen inside LoginActivity: initListenter wires the inputs and
 * buttons, and initView prefills the username and builds the agreement links. The login request
 * and its reply travel as ObserverManager signals named by a PostData. initView must run before a
 * login is sent, since it creates mPostData, whose request signal sendAccountLogin dispatches on
 * and whose receive signal this view listens to; removeView unregisters it. When the content JSON
 * carries an account, the field shows the string encryptMail or encryptAccount makes from it, and
 * enterClick maps that string back to the real account. A reply not handled by the logout check is
 * tagged with a login way and re-dispatched as LOGIN_CALLBACK_EVENT.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.alibaba.fastjson.JSON;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.TextViewChangeCallBack;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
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
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginRelative extends BaseRelative {

    /**
     * Created in initView; the reply handler reads the sent username back from its request params.
     */
    PostData mPostData;

    /**
     * The display string for the account from the content JSON, shown in the username field; set
     * only when that account is non-empty.
     */
    String fromAccount;
    boolean isFromAgain;
    /**
     * Counts calls of the username before-change callback, starting at 0.
     */
    int changeIndex;


    public AccountLoginRelative(Context context) {
        super(context);
    }

    public AccountLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccountLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void initListenter() {
        //用户名输入框清除用户名按钮
        final EditText usernameEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_mail_account_login_username"));
        TextViewChange usernameChange = new TextViewChange(usernameEt, 13, 15, 0,1);
        usernameChange.setMaxLength(18);

        usernameChange.setBeforeTextViewChangeCallBack(new TextViewChangeCallBack() {
            @Override
            public void onClick(final View v) {
                // Only the call made while changeIndex is 1, on a prefilled screen, rewrites the
                // text: with fromAccount "ab**cd" and the field holding "ab**cdx", the field
                // becomes "x". changeIndex is raised before setText, so if setText triggers this
                // callback again, that call takes the else branch.
                if (isFromAgain && changeIndex == 1) {
                    System.out.println("setBeforeTextViewChangeCallBack");
                    EditText editText = (EditText) v;
                    String username = editText.getText().toString();
                    if (username.contains(fromAccount)) {
                        username = username.replace(fromAccount, "");
                    }
                    changeIndex++;
                    editText.setText(username);
                    // Puts the cursor at the end of the rewritten text.
                    editText.setSelection(usernameEt.getText().length());
                } else {
                    changeIndex++;
                }
            }
        });
        usernameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard is hidden and spaces are trimmed from both ends of the username,
                // and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager inputMannager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMannager.isActive()) {
                        inputMannager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    usernameEt.setText(SOStringUtil.deleteFirstAndLastSpace(usernameEt.getText().toString()));
                    usernameEt.setSelection(usernameEt.getText().length());
                    return true;
                }
                return false;
            }

        });

        //密码输入框清除密码按钮
        final EditText passwordEt = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_mail_account_login_password"));
        passwordEt.setTypeface(Typeface.DEFAULT);
        TextViewChange passwordChange = new TextViewChange(passwordEt, 13, 15, 0,1);
        passwordChange.setMaxLength(6);

        // All seven views send their clicks to onClick below.
        NoDoubleClickUtils.setOnClickListener(this, (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_look_password_phone_account_mail")));
        NoDoubleClickUtils.setOnClickListener(this, (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_phone_mail_account_login_back_btn")));
        NoDoubleClickUtils.setOnClickListener(this, (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_phone_mail_account_login_close_btn")));
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_phone_mail_account_login_enter")));
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_phone_mail_account_register_now")));
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_forget_password")));
        NoDoubleClickUtils.setOnClickListener(this, (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_phone_mail_account_login_agreement")));

    }

    @Override
    public void onClick(View view) {
        // Each branch resolves its resource name again and compares ids; a view whose id matches
        // none is ignored.
        int id = view.getId();
        if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_phone_mail_account_login_back_btn")) {
            backClick(view);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_phone_mail_account_login_close_btn")) {
            removeClick();

        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_phone_mail_account_login_enter")) {
            enterClick(view);

        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_phone_mail_account_register_now")) {
            registerClick(view);

        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_forget_password")) {
            forgetPasswordClick(view);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_look_password_phone_account_mail")) {
            lookPasswordBoxClick(view);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_re_btn_phone_mail_account_login_agreement")) {
            agreementClick(view);
        }
    }

    /**
     * Closing does not switch views here; it only dispatches {"success": false} to the SDK's
     * observer name.
     */
    public void removeClick() {
        JsonObject data = Json.object();
        data.add("success", false);

        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), data);
    }

    public void agreementClick(View view) {
        // The whole row is the click target, so the checkbox is toggled by hand.
        View checkBox = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_phone_mail_account_login_agreement"));
        boolean checked = !((CheckBox) checkBox).isChecked();
        ((CheckBox) checkBox).setChecked(checked);
    }

    public void lookPasswordBoxClick(View view) {
        // The checkbox is looked up inside the clicked layout, not in this whole view.
        CheckBox checkBox = (CheckBox) view.findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_look_password_phone_account_mail"));
        EditText password = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_mail_account_login_password"));
        // The new state is computed before the box is flipped: a currently unchecked box means the
        // password becomes visible. The text is saved, cleared and restored around setInputType,
        // and the cursor is then moved to the end.
        boolean checked = !checkBox.isChecked();
        if (checked) {
            String passwordTxt = password.getText().toString();
            password.getEditableText().clear();
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            password.setText(passwordTxt);
        } else {
            String passwordTxt = password.getText().toString();
            password.getEditableText().clear();
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setText(passwordTxt);
        }
        password.setSelection(password.getText().length());
        checkBox.setChecked(checked);
    }

    public void registerClick(View view) {
        // Navigation is by view name through the host activity, which must be a LoginActivity.
        LoginActivity activity = (LoginActivity) getActivity();
        activity.switchRelative(getName(), "ACCOUNT_REGISTER_VIEW");
    }

    public void forgetPasswordClick(View view) {
        LoginActivity activity = (LoginActivity) getActivity();
        activity.switchRelative(getName(), "RESET_PASSWORD_ACCOUNT_VIEW");
    }

    public void enterClick(View view) {
        // Checks run in order: agreement box, config present, username mapping, username rule,
        // password rule; the first failure returns without sending. A missing config returns
        // without any message here.
        View argee = findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_phone_mail_account_login_agreement"));
        boolean checked = ((CheckBox) argee).isChecked();
        if (!checked) {
            SOToastUtil.toastShow(getActivity(), SOCommonUtil.S(getActivity(), "ft_please_agree_agreement"));
            return;
        }

        EditText username_et = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_mail_account_login_username"));
        String username = SOStringUtil.deleteFirstAndLastSpace(username_et.getText().toString());

        AppConfigEntity appConfigEntity = FTUtil.getAppConfigEntity();
        if (appConfigEntity == null) {
            return;
        }

        // On a prefilled screen, if the field still equals the display string built from the
        // content's account, the real account is sent instead. For example, content account
        // "abc123" whose encryptAccount result matches the field text sends "abc123". Any edit
        // breaks the match, and the typed text is sent as it is.
        String requestParamsJson = getContent();
        if (requestParamsJson.length() > 0) {
            // Content that is not a JSON object makes this throw.
            JsonObject requestParamsObj = Json.parse(requestParamsJson).asObject();
            String request_username = requestParamsObj.getString("account", "");
            String request_type = requestParamsObj.getString("type", "");
            String encryptStr;
            // LOGIN_EMAIL selects encryptMail, and every other type, including a missing one (""),
            // selects encryptAccount. initView uses the same rule, so both build the same string.
            if (request_type.equals("LOGIN_EMAIL")) {
                encryptStr = SOStringUtil.encryptMail(request_username);
            } else {
                encryptStr = SOStringUtil.encryptAccount(request_username);
            }
            if (encryptStr.equals(username)) {
                username = request_username;
            }
        }
        boolean validate = SOCheckUtil.checkUsername(getActivity(), username, true);
        if (!validate) {
            return;
        }

        EditText password_et = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_mail_account_login_password"));
        String password = password_et.getText().toString();
        validate = SOCheckUtil.checkPassword(password);
        if (!validate) {
            return;
        }
        sendAccountLogin(username, password);
    }

    public void backClick(View view) {
        // Coming back from RESET_PASSWORD_VIEW goes to MUTIL_LOGIN_VIEW instead; otherwise the
        // screen returns to the previous view. Both back paths pass the extra true flag, which the
        // register and forget-password switches do not.
        if (getPreViewName().equals("RESET_PASSWORD_VIEW")) {
            LoginActivity activity = (LoginActivity) getActivity();
            activity.switchRelative(getName(), "MUTIL_LOGIN_VIEW", true);
        } else {
            LoginActivity activity = (LoginActivity) getActivity();
            activity.switchRelative(getName(), getPreViewName(),true);
        }
    }

    void sendAccountLogin(String user_name, String pass_word) {
        // When the helper reports no network, nothing is sent.
        if(!FTUtil.isNetworkAvailableToTips(getActivity(), "ft_tip_login_error_network")){
            return;
        }
        String token = YiDunSDK.getToken();
        // 构造请求参数
        JsonObject requestParams = FTUtil.getCommonParams(getActivity());
        requestParams.add("username", user_name);
        requestParams.add("password", pass_word);
        requestParams.add("token", token);
        // set, not add: with this JSON library, add appends a member even if the name exists,
        // while set replaces any open_id the common params already hold.
        requestParams.set("open_id", "");

        // The reply comes back on PostData's receive signal and is handled by the observer
        // registered in initView.
        ObserverManager.getInstance().DispatchObservers(mPostData.getmRequestOb(), requestParams, this);
    }

    @Override
    public void senPost() {

    }

    @Override
    public void initView() {
        // With no previous view there is nowhere to go back to, so the back button is hidden;
        // INVISIBLE still keeps its layout space.
        if (getPreViewName().isEmpty()) {
            ImageButton btn = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_phone_mail_account_login_back_btn"));
            btn.setVisibility(View.INVISIBLE);
        }
        String requestParamsJson = getContent();
        // An empty content string skips prefilling, and an empty account leaves isFromAgain false,
        // so the username callback never strips text.
        if (requestParamsJson.length() > 0) {
            JsonObject requestParamsObj = Json.parse(requestParamsJson).asObject();
            String request_username = requestParamsObj.getString("account", "");
            String request_type = requestParamsObj.getString("type", "");
            if(request_username.length() > 0){
                isFromAgain = true;
                EditText username_et = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_phone_mail_account_login_username"));
                if (request_type.equals("LOGIN_EMAIL")) {
                    fromAccount = SOStringUtil.encryptMail(request_username);
                } else {
                    fromAccount = SOStringUtil.encryptAccount(request_username);
                }
                username_et.setText(fromAccount);
            }
        }
        LoginActivity activity = (LoginActivity) getActivity();
        // With a forced bind, the close button is hidden, so this screen's close path is not
        // offered.
        if (activity.isForceBindAccount()) {
            ImageButton close = (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_phone_mail_account_login_close_btn"));
            close.setVisibility(View.INVISIBLE);
        }
        TextView textView = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_account_login_look_agreement"));
        String agreementString = SOCommonUtil.S(getActivity(),SOCommonUtil.getRes4Str(getActivity(),"ft_argree_agreement"));
        Map<String, String> map = new HashMap<>();
        String user_license = SOCommonUtil.S(getActivity(), "ft_user_license");
        String privacy_license = SOCommonUtil.S(getActivity(), "ft_privacy_license");
        map.put("_descr1_", user_license);
        map.put("_descr2_", privacy_license);
        // The localized template's _descr1_ and _descr2_ placeholders are filled with the two link
        // texts, and indexOf then finds where each text lands so it can carry a span. If either is
        // not found, the TextView keeps its layout text with no links.
        String agreement = SOStringUtil.stringFormat(agreementString, map);
        int indexUser = agreement.indexOf(user_license);
        int indexPrivacy = agreement.indexOf(privacy_license);
        int len2 = privacy_license.length();
        int len1 = user_license.length();
        if (indexUser >= 0 && indexPrivacy >= 0) {
            // Both spans share this color and an underline.
            final int color = getActivity().getResources().getColor(SOCommonUtil.getResColor(getActivity(), "ft_pink_select"));
            SpannableString sp = new SpannableString(agreement);
            sp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    // The user-license span opens the config URL for section "2", and the privacy
                    // span below uses section "3". Each URL is read at click time, not when the
                    // span is built.
                    String sectionId = String.valueOf(2);
                    Uri uri = Uri.parse(FTUtil.getAppConfigEntity().getAgreementUrlBySectionId(sectionId));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            }, indexUser, indexUser + len1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            sp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    String sectionId = String.valueOf(3);
                    Uri uri = Uri.parse(FTUtil.getAppConfigEntity().getAgreementUrlBySectionId(sectionId));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            }, indexPrivacy, indexPrivacy + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            // LinkMovementMethod lets taps on the text reach the ClickableSpan onClick handlers.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(sp);
        }

        // A new PostData is built each time initView runs; removeView unregisters it.
        mPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_LOGIN);
        ObserverManager.getInstance().RegisterObserver(mPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal singal) {
                JsonObject data = singal.GetBody();
                ///处理返回情况
                data.add("preViewName", AccountLoginRelative.this.getName());
                // A true result means the reply was handled there, so nothing else happens here.
                if(FTUtil.isLogoutLoginAccount("account_login", data, mPostData)){
                    return ;
                }
                //解析user_entity
                JsonObject dataObj = data.get("data").asObject();
                JsonObject userEntityObj = dataObj.get("user_entity").asObject();
                String loginUserName = mPostData.getSoRequestParams().getmParams().getString("username", "");
                UserEntity userEntity = JSON.parseObject(userEntityObj.toString(), UserEntity.class);
                String email = userEntity.getEmail();
                // The login way comes from comparing the reply's email with the username that was
                // sent. An exact match gives LOGIN_EMAIL, and any other case, including a null
                // email, gives LOGIN_PASS. It is set on userEntityObj, which still belongs to
                // data, so it reaches the listeners of the dispatch below.
                if (email != null && email.equals(loginUserName)) {
                    userEntityObj.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLogWay());
                } else {
                    userEntityObj.set("loginWay", AppConfigEntity.LoginWayType.LOGIN_PASS.getLogWay());
                }
                ObserverManager.getInstance().DispatchObservers("LOGIN_CALLBACK_EVENT", data);

                // The tracking event is sent after the callback dispatch.
                DotEventSend.customEvent(DotEvent.LOGIN_ACCOUNT);

            }
        });

    }

    @Override
    public void removeView() {
        // mPostData is created only in initView, so this needs initView to have run.
        mPostData.unRegisterPostObserver();
    }

}
