/*
 * Shows the most recently used saved account for a one-tap repeat login, lets the user pick
 * another saved account from a dropdown, and sends a token-verification request for the chosen
 * account. initView registers the response observer, fills the list, and then has
 * obtainLastUserInfo select the first account. updateLogin stores that account in mUserEntity,
 * which enterGameClick and the response handler both read. A successful reply is tagged and
 * re-dispatched as LOGIN_CALLBACK_EVENT, while a failed reply drops the account and shows the
 * first remaining one. removeView uses mPostData, so it needs initView to have run first.
 */
package com.sysaro.msdk.ui.relative.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.conf.URLConf;
import com.sysaro.msdk.dotEvent.DotEvent;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.entity.AppConfigEntity;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.ui.relative.BaseRelative;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.PostData;
import com.ixtano.util.observer.Observer;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;
import com.ixtano.util.time.TimeUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.List;

/**
 * =====================================================
 * 描  述：  再次登录UI
 * =====================================================
 */
public class AgainLoginRelative extends BaseRelative {
    /**
     * Shared observer hub, used both to send the request (on the PostData request channel) and to
     * receive its reply.
     */
    ObserverManager mObserverMgr = ObserverManager.getInstance();
    /**
     * Created in initView; sendTokenLogin and removeView dereference it, so both need initView to
     * have run first.
     */
    PostData mPostData;
    /**
     * Account currently shown, or null when no saved account exists; null makes enterGameClick do
     * nothing.
     */
    private UserEntity mUserEntity;
    private UserAdapter mAdapter;


    public AgainLoginRelative(Context context) {
        super(context);
    }

    public AgainLoginRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgainLoginRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgainLoginRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * No request is sent on open; the token request goes out only from sendTokenLogin.
     */
    @Override
    public void senPost() {
    }

    /**
     * The four buttons are registered through NoDoubleClickUtils and handled in onClick; list rows
     * are handled directly here.
     */
    @Override
    public void initListenter() {
        NoDoubleClickUtils.setOnClickListener(this, (ImageButton) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_again_account_close_btn")));
        NoDoubleClickUtils.setOnClickListener(this, (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_again_account_select")));
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_btn_again_login_enter")));
        NoDoubleClickUtils.setOnClickListener(this, (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_other_account_login")));
        ((ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user"))).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Uses the row position as an index into
                        // FTUtil.getEffectPassPortAccount(), so the adapter rows must be in the
                        // same order as that list.
                        UserEntity user = FTUtil.getEffectPassPortAccount().get(position);
                        updateLogin(user);
                        //选择器自动收起
                        ((ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user"))).setVisibility(GONE);
                    }
                }
        );
    }

    /**
     * Resource ids are looked up by name on each click and compared one by one; an unmatched id
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_again_account_close_btn")) {
            closeView();
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_layout_ch_btn_again_account_select")) {
            selectBtnClick(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_other_account_login")) {
            otherAccountLogin(v);
        } else if (id == SOCommonUtil.getRes4Id(getActivity(), "ft_btn_again_login_enter")) {
            enterGameClick(v);
        }
    }

    /**
     * Leaves this screen for the multi-login view, passing this view's name as the source.
     */
    public void otherAccountLogin(View v) {
        ((LoginActivity) getActivity()).switchRelative(getName(), "MUTIL_LOGIN_VIEW");
    }

    /**
     * For a non-null account this fills the icon, name and elapsed time, and unchecks the selector
     * box so the next selector click opens the list again. For null it switches to the multi-login
     * view with the extra true flag.
     */
    public void updateLogin(UserEntity entity) {
        if (entity != null) {
            TextView mTextUsername = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_login_username"));
            ImageView mimgIcon = (ImageView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_img_again_login_icon"));
            mimgIcon.setImageResource(entity.getResIdLogin());
            mTextUsername.setText(entity.getShowName());

            // The timestamp is compared in seconds: with now = 1000 and a stored "400", subTime is
            // 600 seconds, which TimeUtil formats; a non-numeric timestamp makes Long.valueOf
            // throw.
            long currentTime = System.currentTimeMillis() / 1000;
            long subTime = currentTime - Long.valueOf(entity.getTimestamp());

            TextView mTextLastLoginTime = (TextView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_tv_again_login_time"));
            mTextLastLoginTime.setText(TimeUtil.formatDateTime(getActivity(), subTime));

            ((CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_again_account_select"))).setChecked(false);
        } else {
            ((LoginActivity) getActivity()).switchRelative(getName(), "MUTIL_LOGIN_VIEW", true);
        }
        // Stored even when null, so a later enterGameClick returns early instead of sending a
        // request.
        mUserEntity = entity;
    }

    /**
     * Email-type accounts send their email in the username field and all other types send the
     * username, e.g. an email login sends getEmail().
     */
    public void enterGameClick(View v) {
        if (mUserEntity == null) {
            return;
        }
        sendTokenLogin(mUserEntity.getOpenId(), mUserEntity.getAccessToken(), mUserEntity.getLoginType() == AppConfigEntity.LoginWayType.LOGIN_EMAIL.getLoginType() ? mUserEntity.getEmail() : mUserEntity.getUsername()
        );
    }

    /**
     * @param error_message 原因
     */
    void loginFailure(String error_message) {
        // 保留失败的用户，obtainLastUserInfo 会替换 mUserEntity
        UserEntity failedUser = mUserEntity;
        if (failedUser != null) {
            mAdapter.getUsers().remove(mUserEntity);
            refreshUserList();
            obtainLastUserInfo();
        }
        // Called even when no account was shown, so FTUtil.loginFailure may receive null here.
        FTUtil.loginFailure(failedUser);
    }

    /**
     * Adds the token, open id and username to the common parameters and dispatches them on the
     * request channel; the reply comes back through the observer registered in initView.
     */
    void sendTokenLogin(String openId, String mAccessToken, String username) {
        JsonObject obj = FTUtil.getCommonParams(getActivity());
        obj.set("access_token", mAccessToken);
        obj.set("open_id", openId);
        obj.set("username", username);
        mObserverMgr.DispatchObservers(mPostData.getmRequestOb(), obj, this);
    }

    public void closeView() {
        ((LoginActivity) getActivity()).removeActivity();
    }

    /**
     * Does nothing when there are no effective accounts; otherwise it flips the checkbox and shows
     * the list when checked or hides it when unchecked.
     */
    public void selectBtnClick(View v) {
        List<UserEntity> users = FTUtil.getEffectPassPortAccount();
        if (users.size() == 0) {
            return;
        }
        CheckBox mBtnCheckSelect = (CheckBox) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_ch_btn_again_account_select"));
        boolean checked = !mBtnCheckSelect.isChecked();
        mBtnCheckSelect.setChecked(checked);
        ListView mListViewUser = (ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user"));
        if (checked) {
            mListViewUser.setVisibility(VISIBLE);
        } else {
            mListViewUser.setVisibility(GONE);
        }
    }

    /**
     * Shows the first effective account; an empty list passes null, which sends the user to the
     * multi-login view.
     */
    public void obtainLastUserInfo() {
        List<UserEntity> users = FTUtil.getEffectPassPortAccount();
        if (users.size() > 0) {
            updateLogin(users.get(0));
        } else {
            updateLogin(null);
        }
    }

    /**
     * After an account is deleted, the first remaining account is re-read and shown.
     */
    public void deleteUserUpdate() {
        obtainLastUserInfo();
    }

    /**
     * PostData and the reply observer are set up before the list, and obtainLastUserInfo runs last
     * because updateLogin needs the views and leaves mUserEntity set for the handler.
     */
    @Override
    public void initView() {
        mPostData = new PostData(getActivity(), this, URLConf.AccountURL.USER_VERIFY_TOKEN_2, true, true);
        mObserverMgr.RegisterObserver(mPostData.getmReceiveOb(), new Observer(this) {
            @Override
            public void Invoke(Singal s) {
                JsonObject responseMsg = s.GetBody();
                // A missing errcode defaults to -1, so it is handled as a failure.
                int errcode = responseMsg.getInt("errcode", -1);

                if (errcode != 0) {
                    String errmsg = responseMsg.getString("errmsg", "");
                    // Error 505 removes the current account from the saved list, shows the server
                    // message, and hands control back through switchlogin.
                    if (errcode == 505) {
                        FTUtil.removeUserFromList(mUserEntity, true);
                        SOToastUtil.toastShow(SYSARO.getInstance().getRootActivity(), errmsg);
                        //抛对外接口
                        SYSARO.getInstance().switchlogin(getActivity());
                    } else {

                        // Other errors mark the stored copy of the current account (looked up by
                        // open id) before the list is updated.
                        UserEntity entity = FTUtil.getUserEntityByOpenId(mAcitivty, mUserEntity.getOpenId());
                        entity.setIsDelete(3); // 透传userEntity 可以知道是哪一个 user
                        //更新顶部列表
                        loginFailure(errmsg);
                    }
                    return;
                }

                // If FTUtil.isLogoutLoginAccount returns true, processing stops here and no login
                // callback is dispatched.
                if (FTUtil.isLogoutLoginAccount("account_login", responseMsg, mPostData)) {
                    return;
                }
                //让login页面去移除
                responseMsg.add("preViewName", AgainLoginRelative.this.getName());
                // Copies the shown account's loginWay and nickname into data.user_entity; the
                // reply must contain both objects or this line throws.
                responseMsg.get("data").asObject().get("user_entity").asObject().set("loginWay", mUserEntity.getLoginWay())
                        .set("nickname", mUserEntity.getNickname());
                // Re-dispatches the tagged reply as LOGIN_CALLBACK_EVENT and then records the
                // token-login event.
                mObserverMgr.DispatchObservers("LOGIN_CALLBACK_EVENT", responseMsg);

                //登录统计
                DotEventSend.customEvent(DotEvent.LOGIN_ACCESSTOKEN);
            }
        });

        mAdapter = new UserAdapter((LoginActivity) getActivity());
        ListView mListViewUser = (ListView) findViewById(SOCommonUtil.getRes4Id(getActivity(), "ft_list_again_account_user"));
        mListViewUser.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        obtainLastUserInfo();
    }

    /**
     * Does nothing until initView has created the adapter.
     */
    public void refreshUserList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters the request observers created by PostData in initView.
     */
    @Override
    public void removeView() {
        mPostData.unRegisterPostObserver();
    }
}
