/*
 * Callback contract that mirrors the host activity's lifecycle, activity-result, intent,
 * permission, key, configuration and finish events, so an SDK implementation can react to each
 * one. getResources receives the base resources and the activity and returns the resources to use
 * in their place. onKeyDown and onKeyUp return a boolean, as the matching activity key handlers
 * do.
 */
package com.fenrelia.usdk.vendor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 本地sdk android端对外回调方法统一调配
 */
public interface IApplicationDelegate {

    /**
     * 创建代理方法
     * @param act
     * @param savedInstanceState
     */
    public void onCreate(Activity act, Bundle savedInstanceState);

    /**
     * @param resources
     * @param act
     * @return
     */
    public abstract Resources getResources(Resources resources, Activity act);

    void onResume();

    void onRestart();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    /**
     * 处理第三方的一些回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    /**
     * 接收新的intent
     *
     * @param intent
     */
    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onConfigurationChanged(Configuration newConfig);

    void finish();

}
