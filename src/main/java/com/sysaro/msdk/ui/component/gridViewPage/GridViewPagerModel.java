/*
 * Holds the settings for a paged grid: how many items fit on one page, the full item list, the
 * adapter class to build for each grid, and the layout and drawable resource ids for the grid, the
 * view pager, the dot container and the selected and unselected dots. The fields are
 * package-private, so same-package code can read them directly as well as through the getters.
 * Nothing is checked, so a page size of zero or a null list is stored as given.
 */
package com.sysaro.msdk.ui.component.gridViewPage;

import com.sysaro.msdk.ui.component.gridViewPage.model.BaseModel;

import java.util.List;

public class GridViewPagerModel {

    /**
     * 一页有几个条目
     */
    int mPageSize;

    /**
     * 所有条目的数据
     */
    List<BaseModel> mData;

    /**
     * GridView的适配器类（需要传一个继承BaseAdapter的子类）
     */
    Class mGridAdapterClass;

    /**
     * gridview的布局
     */
    int mGridViewRes;

    /**
     * 存放gridview控件的viewPager布局id
     */
    int mViewPagerResId;

    /**
     * 存放指示圆点的布局id
     */
    int mLlDotId;

    /**
     * 标识被选中时的图标
     */
    int mVdotSelect;

    /**
     * 标识未被选中时的图标
     */
    int mVdotNormal;



    /**
     * 分页的结构类,需要传入viewPager布局，gridview布局，原点布局，viewpager要绑定的数据
     */
    public GridViewPagerModel(int pageSize, List<BaseModel> objects, Class gridAdapterClass, int gridViewRes, int viewPagerRes, int lDotRes, int vDotSelect, int vDotNormal) {
        // Arguments are stored in order, with viewPagerRes landing in mViewPagerResId and lDotRes
        // in mLlDotId; the list is kept by reference, so later changes the caller makes to it show
        // through here.
        mPageSize = pageSize;
        mData = objects;
        mGridAdapterClass = gridAdapterClass;
        mGridViewRes = gridViewRes;
        mViewPagerResId = viewPagerRes;
        mLlDotId = lDotRes;
        mVdotSelect = vDotSelect;
        mVdotNormal = vDotNormal;
    }


    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public List<BaseModel> getData() {
        return mData;
    }

    /**
     * Swaps only the list reference; no adapter or view is told about the change.
     */
    public void setData(List<BaseModel> data) {
        mData = data;
    }

    /**
     * The raw Class carries no type bound, so nothing here ensures it is a BaseAdapter subclass.
     */
    public Class getGridAdapterClass() {
        return mGridAdapterClass;
    }

    public void setGridAdapterClass(Class gridAdapterClass) {
        mGridAdapterClass = gridAdapterClass;
    }

    public int getGridViewRes() {
        return mGridViewRes;
    }

    public void setGridViewRes(int gridViewRes) {
        mGridViewRes = gridViewRes;
    }

    public int getViewPagerResId() {
        return mViewPagerResId;
    }

    public void setViewPagerResId(int viewPagerRes) {
        mViewPagerResId = viewPagerRes;
    }

    /**
     * Returns mLlDotId, the dot container id, under a getter name that differs from the field
     * name.
     */
    public int getLlDotResId() {
        return mLlDotId;
    }

    public void setLlDotResId(int lDotRes) {
        mLlDotId = lDotRes;
    }

    public int getVdotSelect() {
        return mVdotSelect;
    }

    public void setVdotSelect(int vDotSelect) {
        mVdotSelect = vDotSelect;
    }

    public int getVdotNormal() {
        return mVdotNormal;
    }

    public void setVdotNormal(int vDotNormal) {
        mVdotNormal = vDotNormal;
    }
}
