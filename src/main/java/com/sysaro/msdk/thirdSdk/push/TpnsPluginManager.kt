/*
 * Sets up the XG push SDK with an access id, key and server suffix, registers or unregisters the
 * device, binds or removes an account name, and asks for notification access. Every method works
 * through SYSARO's root activity, which must be set before any call. A flag,
 * "ft_request_push_times" in the "kwd_info" preferences, records that a prompt was shown:
 * setPushParam stops prompting once it is non-zero, and the rationale dialog and the
 * permission-result handler set it to 1. Permission results come back through
 * onRequestPermissionsResult, which may show the rationale again or repeat the request.
 */
package com.sysaro.msdk.thirdSdk.push

import android.Manifest
import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.sysaro.msdk.SYSARO
import com.sysaro.msdk.callback.CommonDialogCallBack
import com.sysaro.msdk.conf.RequestPermissionsCallBack
import com.sysaro.msdk.ui.fragment.CommonDialog
import com.sysaro.msdk.util.SP
import com.ixtano.util.common.SOCommonUtil
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.tpns.baseapi.XGApiConfig

class TpnsPluginManager: RequestPermissionsCallBack {
    companion object {
        /**
         * Both permission requests use this code, and onRequestPermissionsResult acts only on
         * results that carry it.
         */
        val POST_NOTIFICATIONS_CODE=5000

        val instance : TpnsPluginManager by lazy {
            TpnsPluginManager()
        }
    }


    /**
     * The lazy singleton registers itself on first access, so that access must happen before any
     * permission request, or its result is never seen here.
     */
    init {
        SYSARO.getInstance().addRequestPermissionsCallBack(this)
    }

    //初始化信鸽
    public fun setPushParam(accessId: Long, accessKey: String, domain: String) {
        val mActivity : Activity = SYSARO.getInstance().rootActivity
        // The SDK settings are written before the flag check below, so they are applied on every
        // call, even when prompting is skipped.
        XGApiConfig.setServerSuffix(mActivity, domain)
        XGApiConfig.setAccessId(mActivity, accessId)
        XGApiConfig.setAccessKey(mActivity, accessKey)
        //启动日志
        XGPushConfig.enableDebug(mActivity, true)
        var KEY_FT_REQUEST_PUSH_TIMES = "ft_request_push_times"
        //开启第三方推送（厂商推送）
        XGPushConfig.enableOtherPush(mActivity, true)

        // A non-zero flag means a prompt already ran, so the permission and settings prompts
        // appear at most once per stored preferences.
        if (SP.getInt(mActivity, "kwd_info", KEY_FT_REQUEST_PUSH_TIMES, 0) > 0)
            return
        // Prompting happens only while notifications are off for the app; if they are on, nothing
        // further runs.
        if (!areNotificationsEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                // 检查是否已经获得了权限
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // On this path nothing sets the flag before the direct request, so the first
                    // denial without rationale is asked again from onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SYSARO.getInstance().rootActivity, Manifest.permission.POST_NOTIFICATIONS)) {
                        // 用户之前拒绝了权限，展示理由说明
                        showPermissionRationale()
                    } else {
                        // 否则直接请求权限
                        SYSARO.getInstance().rootActivity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), POST_NOTIFICATIONS_CODE)
                    }
                }
            }else{
                // Below API 33 there is no runtime permission to ask for, so the user is sent to
                // the system settings instead. The flag is set before the dialog, so even a cancel
                // counts as the one prompt.
                SP.putInt(mActivity, "kwd_info", KEY_FT_REQUEST_PUSH_TIMES, 1)
                var preferenceData = Bundle()
                var commonDialog: CommonDialog =
                    CommonDialog.Builder(mActivity)
                        .setContent(SOCommonUtil.S(mActivity, "ft_open_notification_descr"))
                        .setTitle(SOCommonUtil.S(mActivity, "ft_open_notification"))
                        .setLeftText(SOCommonUtil.S(mActivity, "ft_cancel"))
                        .setRightText(SOCommonUtil.S(mActivity, "ft_quick_open_notification"))
                        .setWidthDp(400).setCallBack(object : CommonDialogCallBack() {
                            // Both right-click overloads open the settings page, so the right
                            // button leads there whichever DialogFragment type the callback
                            // receives.
                            override fun onClickRight(dialog: androidx.fragment.app.DialogFragment?, bundle: Bundle?) {
                                goToSetting()
                            }

                            // Cancel only closes the prompt; because the flag is already 1,
                            // setPushParam will not show it again.
                            override fun onClickLeft(dialog: androidx.fragment.app.DialogFragment?, bundle: Bundle?) {
                            }

                            override fun onClickRight(dialog: DialogFragment?, bundle: Bundle?) {
                                goToSetting()
                            }
                        }, preferenceData)
                        .build()
                commonDialog.showDialog(SYSARO.getInstance().rootActivity)
            }

        }

    }

    /**
     * Sets the flag and shows a dialog whose right button asks for POST_NOTIFICATIONS again with
     * the shared code. The result then returns to onRequestPermissionsResult and can bring this
     * dialog back.
     */
    fun showPermissionRationale(){
        var mActivity: Activity = SYSARO.getInstance().rootActivity
        var preferenceData = Bundle()
        var KEY_FT_REQUEST_PUSH_TIMES = "ft_request_push_times"
        SP.putInt(mActivity, "kwd_info", KEY_FT_REQUEST_PUSH_TIMES, 1)
        var commonDialog: CommonDialog =
            CommonDialog.Builder(mActivity)
                .setContent(SOCommonUtil.S(mActivity, "ft_open_notification_descr"))
                .setTitle(SOCommonUtil.S(mActivity, "ft_open_notification"))
                .setLeftText(SOCommonUtil.S(mActivity, "ft_cancel"))
                .setRightText(SOCommonUtil.S(mActivity, "ft_quick_open_notification"))
                .setWidthDp(400).setCallBack(object : CommonDialogCallBack() {
                    // This androidx overload does nothing here. Only the overload that takes the
                    // platform DialogFragment makes the request.
                    override fun onClickRight(dialog: androidx.fragment.app.DialogFragment?, bundle: Bundle?) {
                    }

                    override fun onClickLeft(dialog: androidx.fragment.app.DialogFragment?, bundle: Bundle?) {
                    }

                    override fun onClickRight(dialog: DialogFragment?, bundle: Bundle?) {
                        SYSARO.getInstance().rootActivity.requestPermissions(arrayOf(
                            Manifest.permission.POST_NOTIFICATIONS),
                            POST_NOTIFICATIONS_CODE
                        )
                    }
                }, preferenceData)
                .build()
        commonDialog.showDialog(mActivity)
    }

    //启动注册信鸽
    fun registerPush() {
        //注册信鸽
        XGPushManager.registerPush(SYSARO.getInstance().rootActivity, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                // On success, data holds the device token, which is only logged.
                Log.d("TPush", "注册成功，设备token为：" + data)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg)
            }
        })
    }


    //注销信鸽
    fun unregisterPush() {
        // The outcome is only logged; callers get no success or failure signal.
        XGPushManager.unregisterPush(SYSARO.getInstance().rootActivity, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                Log.d("TPush", "注册成功，设备token为：" + data)
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg)
            }
        })
    }

    /**
     * Wraps the one name in a list with a single AccountInfo of type 1 and passes the list to the
     * SDK. The callback only logs the outcome.
     */
    fun upsertAccounts(accountName:String){

        val callback: XGIOperateCallback = object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                Log.i("TPush", "onSuccess, data:${data}, flag:${flag}")
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                Log.w("TPush", "onFail, data:${data}, code:${errCode}, msg:${msg}")
            }
        }

        val accounts = mutableListOf<XGPushManager.AccountInfo>(
        )
        Log.d("TpnsPluginManager =>", accountName)
        accounts.add(XGPushManager.AccountInfo(1, accountName))
        XGPushManager.upsertAccounts(SYSARO.getInstance().rootActivity, accounts, callback)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray) {
        when(requestCode){
            POST_NOTIFICATIONS_CODE -> {
                // An empty grantResults array means the request was interrupted and is ignored. A
                // denial either shows the rationale or, once per install, asks again at once; a
                // denial with no rationale after that is final.
                if (grantResults.isNotEmpty() && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    // Example: on a first denial with rationale false and the flag at 0, the flag
                    // becomes 1 and the request repeats. A second such denial finds the flag at 1
                    // and stops.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SYSARO.getInstance().rootActivity, Manifest.permission.POST_NOTIFICATIONS)) {
                        // 用户之前拒绝了权限，展示理由说明
                        showPermissionRationale()
                    } else if (SP.getInt(SYSARO.getInstance().rootActivity, "kwd_info", "ft_request_push_times", 0) == 0) {
                        // 否则直接请求权限
                        SP.putInt(SYSARO.getInstance().rootActivity, "kwd_info", "ft_request_push_times", 1)
                        // The same request code brings the next result back into this method. The
                        // flag, now 1, is what ends the loop.
                        SYSARO.getInstance().rootActivity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), POST_NOTIFICATIONS_CODE)
                    }

                }
            }
        }
    }

    public fun delAccount(accountName:String){
        XGPushManager.delAccount(SYSARO.getInstance().rootActivity, accountName);
    }

    /**
     * Reports whether notifications are on for this app. On API 33 and above this is what decides
     * whether setPushParam checks the runtime permission.
     */
    private fun areNotificationsEnabled(): Boolean {
        return NotificationManagerCompat.from(SYSARO.getInstance().rootActivity).areNotificationsEnabled()
    }

    //打开设置页面
    fun goToSetting() {
        //设置界面可由当前页面跳转过去：
        var packageName = SYSARO.getInstance().rootActivity.getPackageName()
        var intent = Intent()
        // From API 26 the notification settings screen takes the package through the standard
        // extra "android.provider.extra.APP_PACKAGE".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0及以上
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
            // Between API 21 and 25 the same screen reads the package and uid from the
            // "app_package" and "app_uid" extras.
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", SYSARO.getInstance().rootActivity.getApplicationInfo().uid)
        } else {
            //其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
            // On older releases there is no per-app notification screen, so the general app
            // details page is opened by a package URI.
            intent.setData(Uri.fromParts("package", packageName, null))
        }
        // The flag starts the settings screen as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no activity handles the intent, startActivity throws ActivityNotFoundException, and
        // nothing here catches it.
        SYSARO.getInstance().rootActivity.startActivity(intent)
    }
}
