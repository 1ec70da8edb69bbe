/*
 * Hooks that BaseRelative.init calls in order: initListenter, initView, senPost.
 */
package com.sysaro.msdk.ui.relative;

interface BaseRelativeCallBack {
    /**
     * 初始化视图
     */
    void initView();

    /**
     * 初始化监听
     */
    void initListenter();

    /**
     * 发送POST
     */
    void senPost();

    /**
     *
     * 删除自身
     */
    void removeView();
}
