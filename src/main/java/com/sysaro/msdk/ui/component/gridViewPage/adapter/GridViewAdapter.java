/*
 * Serves one page of a shared item list to a grid, using curIndex as the page number and pageSize
 * as the items per page. Every page-relative position maps to the absolute index curIndex *
 * pageSize + position. Each row's layout and child view ids are looked up by name against the root
 * activity, then filled with the item's icon and name.
 */
package com.sysaro.msdk.ui.component.gridViewPage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.ui.component.gridViewPage.model.BaseModel;
import com.ixtano.util.common.SOCommonUtil;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int curIndex;
    private int pageSize;
    private List<BaseModel> mData;

    /**
     * The Integer arguments are unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public GridViewAdapter(Context context,List<BaseModel> data, Integer curIndex, Integer pageSize) {
        //根据context上下文加载布局
        this.inflater = LayoutInflater.from(context);
        mData = data;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    // 获取当前页的条目个数
    public int getCount() {
        // Gives a full page unless this is the last page. For example, with 10 items and a page
        // size of 4, page 0 shows 4 items, and page 2 shows 10 - 8 = 2 because 10 <= 12.
        return (mData.size() <= ((curIndex + 1) * pageSize) ? (mData.size() - (curIndex * pageSize))
                : pageSize);
    }

    // 获取当前页中的条目
    public BaseModel getItem(int position) {
        return mData.get(position + curIndex * pageSize);
    }

    public long getItemId(int position) {
        // Returns the absolute index, so ids stay unique across pages.
        return position+curIndex*pageSize;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when none is recycled, and its holder caches the two child views
        // so later calls can skip the lookups.
        if (convertView == null) {
            Activity rootActivity = SYSARO.getInstance().getRootActivity();
            convertView = inflater.inflate(SOCommonUtil.getRes4Lay(rootActivity,"ft_mutil_item_login"), parent, false);
            holder = new ViewHolder();
            holder.tv=(TextView) convertView.findViewById(SOCommonUtil.getRes4Id(rootActivity,"ft_tv_mutil_login_name"));
            holder.iv=(ImageView) convertView.findViewById(SOCommonUtil.getRes4Id(rootActivity,"ft_img_mutil_item_icon"));
            convertView.setTag(holder);
        } else {
            // Reads back the holder attached at creation.
            holder = (ViewHolder) convertView.getTag();
        }

        // 用position算出在全部数据中的位置
        int index = curIndex * pageSize + position;
        // The icon, and under it the way's name from the config.
        holder.iv.setImageResource(mData.get(index).getIconRes());
        holder.tv.setText(mData.get(index).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
