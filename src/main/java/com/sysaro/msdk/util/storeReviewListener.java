package com.sysaro.msdk.util;

/**
 * 商店评论监听器
 */
public interface storeReviewListener {

    /**
     * 评论
     */
    void onClickReview();

    /**
     * 稍后再评
     */
    void onClickWait();

    /**
     * 拒绝评论
     */
    void onClickRefuse();
}
