package com.sysaro.msdk.ui.component.gridViewPage;

/**
 * Same arguments as the click listener; position is relative to the current page.
 */
public interface GridItemLongClickListener {

    /**
     * 长按gridview的中item事件
     * @param position 只需要关注当前点击在当前页面的位置
     * @param viewPagerPosition 当前点击item所在viewpager页位置
     * @param tag 传入当前条目的唯一的标识(可选--非必传)
     */
    void click(int position, int viewPagerPosition,String tag);
}
