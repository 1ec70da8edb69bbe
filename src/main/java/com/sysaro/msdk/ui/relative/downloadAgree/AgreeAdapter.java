/*
 * A ListView adapter over a list of SecondAgreementStruct entries. Each row view must be a
 * DownloadAgreeCellRelative inflated from "ft_agree_item". init runs once when a row is created,
 * and update runs on every bind. The list is held by reference, so changes made elsewhere appear
 * after notifyDataSetChanged.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtano.util.common.SOCommonUtil;

import java.util.List;

public class AgreeAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater layoutInflater;
    private List<SecondAgreementStruct> mAgrees;

    public AgreeAdapter(Activity _context, List<SecondAgreementStruct> _agrees) {
        this.mContext = _context;
        this.mAgrees = _agrees;
        layoutInflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        return mAgrees.size();
    }

    @Override
    public Object getItem(int i) {
        return mAgrees.get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The layout's root must be a DownloadAgreeCellRelative, or the cast below fails. init
            // receives the position the row was first created for, and a recycled row keeps that
            // position while update gets the current entry.
            view = layoutInflater.inflate(SOCommonUtil.getRes4Lay(mContext, "ft_agree_item"), null);
            DownloadAgreeCellRelative downloadAgreeCellRelative = (DownloadAgreeCellRelative) view;
            downloadAgreeCellRelative.init(mContext, this, mAgrees.get(position), position);
        }

        DownloadAgreeCellRelative updateAgreeCellRelative = (DownloadAgreeCellRelative) view;
        updateAgreeCellRelative.update(mAgrees.get(position));

        return view;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

}
