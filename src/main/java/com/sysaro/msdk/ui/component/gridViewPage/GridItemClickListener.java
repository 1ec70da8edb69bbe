package com.sysaro.msdk.ui.component.gridViewPage;

/**
 * Position is page-relative; a listener that needs the absolute index should compute
 * viewPagerPosition * pageSize + position.
 */
public interface GridItemClickListener {

    /**
     * 点击gridview的中item事件
     * @param position 只需要关注当前点击在当前页面的位置
     * @param viewPagerPosition 当前点击item所在viewpager页位置
     * @param tag 传入当前条目的唯一的标识(可选--非必传)
     */
    void click(int position, int viewPagerPosition,String tag);
}
