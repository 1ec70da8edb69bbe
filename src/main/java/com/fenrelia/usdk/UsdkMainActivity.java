/*
 * Unity player activity that passes most lifecycle, activity-result, intent, configuration,
 * save-state and finish callbacks on to matching static methods of SdkCenterMgr. In most overrides
 * the Unity base class runs first and SdkCenterMgr follows. onDestroy and finish reverse that
 * order. SdkCenterMgr.onActivityCreate receives this activity during onCreate, before the later
 * callbacks reach it.
 */
package com.fenrelia.usdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenrelia.usdk.vendor.SdkCenterMgr;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UsdkMainActivity extends UnityPlayerActivity {

    /**
     * Gives code that holds this activity access to the Unity base class's protected player field.
     */
    public UnityPlayer getUnityPlayer()
    {
        return mUnityPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkCenterMgr.onActivityCreate(this, savedInstanceState);
    }

    @Override
    public Resources getResources() {
        // The activity uses whatever SdkCenterMgr returns, given the base class's resources and
        // this activity.
        return SdkCenterMgr.getResources(super.getResources(), this);
    }


    // 活动开始时调用
    @Override
    protected void onStart() {
        super.onStart();
        SdkCenterMgr.onStart();
    }

    @Override
    public void onDestroy() {
        // SdkCenterMgr is told before the base class tears down the Unity player, the reverse of
        // the start-up callbacks.
        SdkCenterMgr.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SdkCenterMgr.onRestart();
    }

    // 活动停止时调用
    public void onStop() {
        super.onStop();
        SdkCenterMgr.onStop();
    }

    // 活动获得输入时调用
    public void onResume() {
        super.onResume();
        SdkCenterMgr.onResume();
    }

    // 活动暂停时调用
    public void onPause() {
        super.onPause();
        SdkCenterMgr.onPause();
    }


    // 负责接收第三方activity回调的函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        SdkCenterMgr.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        SdkCenterMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkCenterMgr.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the base class handles focus changes; SdkCenterMgr is not notified.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkCenterMgr.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkCenterMgr.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // SdkCenterMgr runs before the activity begins finishing.
        SdkCenterMgr.finish();
        super.finish();
    }

}
