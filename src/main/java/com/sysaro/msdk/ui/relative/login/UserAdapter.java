package com.sysaro.msdk.ui.relative.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysaro.msdk.entity.UserEntity;
import com.sysaro.msdk.ui.activity.LoginActivity;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;

import java.util.List;

/**
 * The saved passport accounts of the re-login view, in FTUtil.getEffectPassPortAccount() order
 * (the view indexes that list by row). Each row is an AccountCellRelative inflated from
 * ft_user_list_item; getUsers() is the list the rows show, and removing from it removes the row
 * on the next notifyDataSetChanged.
 */
public class UserAdapter extends BaseAdapter {

    private final LoginActivity mLoginActivity;
    private final List<UserEntity> mUsers;

    public UserAdapter(LoginActivity loginActivity) {
        mLoginActivity = loginActivity;
        mUsers = FTUtil.getEffectPassPortAccount();
    }

    public List<UserEntity> getUsers() {
        return mUsers;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public UserEntity getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier account is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only a newly inflated row gets init, so init runs
        // once per row view.
        AccountCellRelative cell = (AccountCellRelative) convertView;
        if (cell == null) {
            cell = (AccountCellRelative) LayoutInflater.from(mLoginActivity)
                    .inflate(SOCommonUtil.getRes4Lay(mLoginActivity, "ft_user_list_item"), parent, false);
            // The cell gets the adapter's own list, not a copy, so both see the same accounts.
            cell.init(mLoginActivity, this, mUsers);
        }
        cell.update(mUsers.get(position));
        return cell;
    }
}
