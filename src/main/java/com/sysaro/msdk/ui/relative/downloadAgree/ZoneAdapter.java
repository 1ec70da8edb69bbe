/*
 * Fills a list view with the agreement region strings that the app config returns when the adapter
 * is built, one row per string. getView inflates each new row from the ft_zone_listitem layout as
 * a ChooseZoneCellRelative and calls init on it once, with the activity and this adapter. It then
 * calls update with that row's region and position every time, including for recycled rows.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;

import java.util.List;

public class ZoneAdapter extends BaseAdapter {
    private Activity mContext;
    private List<String> mZones;
    private LayoutInflater layoutInflater;

    public ZoneAdapter(Activity context) {
        this.mContext = context;
        // The adapter keeps whatever list the config returns, and getZones hands back that same
        // object; getCount and getItem read it directly, so a null list would make getCount throw.
        this.mZones = FTUtil.getAppConfigEntity().getAgreementRegions();
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<String> getZones(){
        return mZones;
    }

    @Override
    public int getCount() {
        return mZones.size();
    }

    @Override
    public Object getItem(int position) {
        return mZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int resId = SOCommonUtil.getRes4Lay(mContext, "ft_zone_listitem");
            convertView = layoutInflater.inflate(resId, null);
            // The cast requires the layout's root to be a ChooseZoneCellRelative, and init runs
            // only for freshly inflated rows.
            ChooseZoneCellRelative cellRelative = (ChooseZoneCellRelative) convertView;
            cellRelative.init(mContext, this);
        }
        ChooseZoneCellRelative zoneCellRelative = (ChooseZoneCellRelative) convertView;
        zoneCellRelative.update(mZones.get(position), position);
        return convertView;
    }
}
