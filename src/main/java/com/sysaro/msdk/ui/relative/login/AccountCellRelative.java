/*
 * Row view for a list of saved accounts: update shows a user's icon, display name and time since
 * login, and the delete button removes that user after a confirmation dialog. init must run before
 * any click, because it stores the activity, adapter and user list that the delete path uses and
 * wires the delete button to this view. On confirm, the user is removed through FTUtil and from
 * the stored list, and the user list is persisted. Any AGAIN_LOGIN_VIEW found is told to refresh,
 * and the adapter redraws.
 */
package com.sysaro.msdk.ui.relative.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.custom.view.FTDialog;
import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.time.TimeUtil;

import java.util.List;

public class AccountCellRelative extends RelativeLayout implements View.OnClickListener{

    private LoginActivity mContext;
    private UserAdapter mUserAdapter;
    private UserEntity mUserEntity;
    private List<UserEntity> mUsers;

    public AccountCellRelative(Context context) {
        super(context);
    }

    public AccountCellRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountCellRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccountCellRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resource ids are resolved by name at run time, so the clicked id is compared against a
        // fresh lookup rather than a generated constant.
        if (id == SOCommonUtil.getRes4Id(SYSARO.getInstance().getRootActivity(),"ft_ch_btn_again_account_delete")){
            deleteClick(v);
        }
    }

    public void deleteClick(View view){
        FTDialog.Bulider bulider = new FTDialog.Bulider(mContext);
        bulider.setMessage(SOCommonUtil.S(mContext, "ft_is_delete")).setConfirm(SOCommonUtil.S(mContext, "ft_make_sure_delete")).setCancel(SOCommonUtil.S(mContext, "ft_cancel"));
        bulider.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FTUtil.removeUserFromList(mUserEntity);
                // The adapter's list is edited too, so the notifyDataSetChanged call below redraws
                // without the deleted row.
                mUsers.remove(mUserEntity);
                FTUtil.setUserEntityList(mContext, FTUtil.getUserEntityList());
                FTUtil.persistUserList(mContext);
                // The cast requires the view registered under this name to be an
                // AgainLoginRelative; a null result just skips the refresh.
                AgainLoginRelative againLoginRelative = (AgainLoginRelative) mContext.getBaseRelativeByViewName("AGAIN_LOGIN_VIEW");
                if (againLoginRelative != null){
                    againLoginRelative.deleteUserUpdate();
                }
                mUserAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }).setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bulider.create().show();
    }


    public void init(LoginActivity ctx, UserAdapter adapter, List<UserEntity> users) {
        mContext = ctx;
        mUserAdapter = adapter;
        mUsers = users;
        initListenter();
    }


    public void initListenter() {
        // findViewById searches this row's own children, so the row layout must already be
        // inflated when init is called.
        ImageButton imgbtn_again_account_delete = (ImageButton) findViewById(SOCommonUtil.getRes4Id(SYSARO.getInstance().getRootActivity(),"ft_ch_btn_again_account_delete"));
        imgbtn_again_account_delete.setOnClickListener(this);

    }


    public void update(UserEntity userEntity) {
        mUserEntity = userEntity;
        Activity activity = SYSARO.getInstance().getRootActivity();
        ImageView head = (ImageView) findViewById(SOCommonUtil.getRes4Id(activity,"ft_img_user_list_item_icon"));
        TextView username = (TextView) findViewById(SOCommonUtil.getRes4Id(activity,"ft_tv_user_list_item_username"));
        head.setImageResource(userEntity.getResIdLogin());
        username.setText((userEntity.getShowName()));
        // Both sides are in seconds: with the clock at 5,000,000 ms (5000 s) and a stored
        // timestamp of "4400", the duration is 600 s, which TimeUtil formats. getTimestamp must
        // hold a numeric string or Long.valueOf throws.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        long loginTimestamp = Long.valueOf(userEntity.getTimestamp());
        long durtion = currentTimestamp - loginTimestamp;
        TextView login_time = (TextView) findViewById(SOCommonUtil.getRes4Id(activity,"ft_tv_user_list_item_time"));
        login_time.setText(TimeUtil.formatDateTime(mContext,durtion));
    }





}
