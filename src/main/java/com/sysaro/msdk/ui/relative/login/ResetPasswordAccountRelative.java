/*
 * Runs the first password-reset step, where the user enters an account and the SDK looks up the
 * phone or mail bound to it. initView creates mQueryPhoneData for the query-phone URL and
 * registers an observer on its receive channel. commitClick trims and checks the account, then
 * dispatches it on the request channel with the common params. The observer takes the response
 * "data" object, adds the account and switches to RESET_PASSWORD_CODE_VIEW with that JSON as
 * content. removeView unregisters and clears mQueryPhoneData, so initView must run before any
 * commit.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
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

/**
 * 重置密码账号界面.
 */
public class ResetPasswordAccountRelative extends BaseRelative {
    /**
     * Request helper shared by initView, commitClick, the reply observer and removeView; it is
     * null before initView and again after removeView.
     */
    PostData mQueryPhoneData;

    public ResetPasswordAccountRelative(Context context) {
        super(context);
    }

    public ResetPasswordAccountRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetPasswordAccountRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResetPasswordAccountRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initListenter() {
        //账号
        final EditText userNameView = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_reset_password_username"));
        final TextViewChange textViewChangeUsername = new TextViewChange(userNameView, 13, 15, 0, 1);
        textViewChangeUsername.setMaxLength(18);
        // On the keyboard's Done action the keyboard is hidden and the typed account is trimmed in
        // place.
        userNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            //在这里监听虚拟键盘事件
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The hide call is made only while the input method reports itself active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Trimming here shows the user the same value commitClick will send, e.g. "
                    // abc " becomes "abc".
                    userNameView.setText(SOStringUtil.deleteFirstAndLastSpace(userNameView.getText().toString()));
                    // setText moves the caret to the start, so it is put back at the end of the
                    // trimmed text.
                    userNameView.setSelection(userNameView.getText().length());
                    // Returning true consumes Done; any other action returns false and keeps the
                    // default editor handling.
                    return true;
                }
                return false;
            }
        });

        //关闭按钮
        NoDoubleClickUtils.setOnClickListener(this, (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_account_close_btn")));
        //返回按钮
        NoDoubleClickUtils.setOnClickListener(this, (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_account_back_btn")));
        //立即重置
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_account_enter")));
    }


    @Override
    public void onClick(View v) {
        // Each click is matched against ids looked up by resource name; clicks on other views fall
        // through and do nothing.
        int id = v.getId();
        if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_account_close_btn")) {
            closeClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_reset_password_account_enter")) {
            commitClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_account_back_btn")) {
            backClick(v);
        }
    }

    /**
     * 返回.
     *
     * @param v
     */
    public void backClick(View v) {

        ((LoginActivity) getActivity()).switchRelative(getName(), getPreViewName());
    }

    /**
     * 立即重置.
     *
     * @param v
     */
    public void commitClick(View v) {
        // Stops here when the network check fails, passing ft_tip_reset_network as the tip key.
        if (!FTUtil.isNetworkAvailableToTips(getActivity(), "ft_tip_reset_network")) return;

        String account;
        //账号
        final EditText userNameView = (EditText) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_et_reset_password_username"));

        // Trimmed again because the user can tap the button without ever pressing Done.
        account = SOStringUtil.deleteFirstAndLastSpace(userNameView.getText().toString());
        // A rejected account ends the click without sending anything.
        if (!SOCheckUtil.checkUsername(getActivity(), account, true)) return;

        // The reply arrives asynchronously through the observer registered in initView, not as a
        // return value here.
        JsonObject params = FTUtil.getCommonParams(getActivity());
        params.add("account", account);
        //请求验证
        ObserverManager.getInstance().DispatchObservers(mQueryPhoneData.getmRequestOb(), params, this);

    }

    public void closeClick(View v) {
        // Reports {"success":false} on the SDK's observer name, the same result the code screen's
        // close button sends.
        JsonObject obj = Json.object();
        obj.add("success", false);
        ObserverManager.getInstance().DispatchObservers(SYSARO.getInstance().getObserverName(), obj);
    }


    @Override
    public void initView() {
        // In forced-bind mode the close button is hidden, leaving back as the screen's exit;
        // INVISIBLE keeps its layout space.
        if (((LoginActivity) getActivity()).isForceBindAccount()) {
            ((ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_reset_password_account_close_btn"))).setVisibility(View.INVISIBLE);
        }
            mQueryPhoneData = new PostData(getActivity(), this, URLConf.AccountURL.USER_PC_QUERY_PHONE);
            ObserverManager.getInstance().RegisterObserver(mQueryPhoneData.getmReceiveOb(),
                    new Observer(this) {
                        @Override
                        public void Invoke(Singal signal) {
                            // The server reply must carry a "data" object; it becomes the content
                            // of the next view.
                            JsonObject data = signal.GetBody().get("data").asObject();
                            final LoginActivity loginActivity = (LoginActivity) getActivity();
                            // The account is read back from the params stored on mQueryPhoneData
                            // rather than the field, defaulting to "" when missing.
                            data.set("account", mQueryPhoneData.getSoRequestParams().getmParams().getString("account", ""));
                            loginActivity.switchRelative(getName(), "RESET_PASSWORD_CODE_VIEW", data.toString());
                        }
                    });

    }

    @Override
    public void removeView() {
    // Unregistering stops the reply observer from switching views after this screen is gone.
    mQueryPhoneData.unRegisterPostObserver();
    mQueryPhoneData=null;
    }

	/**
	 * Left empty; this screen sends its request from commitClick.
	 */
	@Override
	public void senPost() {
	}


}
