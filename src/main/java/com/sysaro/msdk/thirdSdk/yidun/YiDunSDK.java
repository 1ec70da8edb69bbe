/*
 * Wraps a captcha library behind a lazily created singleton that keeps the callback, the
 * activities and a status for the behavior check. initCaptcha builds and registers a configuration
 * whose listener forwards library events to the stored CaptachaCallback, and maps several error
 * codes to a pass. valiateCaptcha then starts a check and destoryCaptcha tears it down. Events
 * arriving while no callback is set are dropped, and while no configuration exists valiateCaptcha
 * reports an immediate pass.
 */
package com.sysaro.msdk.thirdSdk.yidun;

import android.app.Activity;
import android.util.Log;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.callback.CaptachaCallback;
import com.sysaro.msdk.util.FTUtil;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

public class YiDunSDK {

    /**
     * Cleared by onDestory; the next getInstance builds a fresh object that holds the root
     * activity again.
     */
    private static YiDunSDK instance;

    /**
     * Receives every forwarded listener event; when it is null, events are only logged.
     */
    private CaptachaCallback  mCaptachaCallback ;

    /**
     * Activity passed to the most recent initCaptcha call that found a captcha id.
     */
    private Activity mCaptachaActivity;

    private Activity mActivity;

    /**
     * Set from outside through setIsYiDunRef and read only by getToken.
     */
    private boolean isYidunRef;

    public static final String TAG = "YiDunSDK" ;

    private int     isQuickLogin = -1 ;


    /**
     * Non-null only between a successful initCaptcha and destoryCaptcha; valiateCaptcha and
     * destoryCaptcha test it to decide whether the library is set up.
     */
    private CaptchaConfiguration captchaConfiguration;

    /**
     * 网易易盾状态 ， 【0未初始化，1onready准备好 ,2 出现行为验证】
     */
    private  int captachaStatus = 0;


    /**
     * Starts with the root activity; setActivity can replace it later.
     */
    YiDunSDK() {
        this.mActivity = SYSARO.getInstance().getRootActivity();
    }

    public static YiDunSDK getInstance() {

        if (instance == null) {
            instance = new YiDunSDK();
        }

        return instance;
    }


    public void setActivity( Activity activity ) {

        mActivity = activity;

    }


    /**
     * Ignores its argument and returns the stored activity.
     */
    public Activity getActivity( Activity activity ) {

        return mActivity;

    }


    public Activity getCaptachaActivity() {
        return mCaptachaActivity;
    }

    public void setCaptachaActivity( Activity captachaActivity ) {
        this.mCaptachaActivity = captachaActivity;
    }

    public void setIsYiDunRef(boolean isSuccess) {

        isYidunRef = isSuccess;

    }

    public boolean getIsYiDunRef() {

        return isYidunRef;

    }

    public void setCaptachaCallback( CaptachaCallback captachaCpl ) {

        this.mCaptachaCallback = captachaCpl;

    }

    public CaptachaCallback getCaptachaCallback() {
        return  this.mCaptachaCallback;
    }


    /**
     * 初始化行为防控
     * @param activity
     */
    public void initCaptcha( Activity activity ) {

        // Returns early when there is no app config or no captcha id, leaving any earlier
        // configuration in place; if none existed, valiateCaptcha keeps reporting a pass.
        if ( FTUtil.getAppConfigEntity() == null ) {
            return;
        }

        String captchaId = FTUtil.getAppConfigEntity().getYd().getCaptchaId();

        if (captchaId == null || captchaId.isEmpty() == true ) {
            Log.d("initCaptcha --->>", "初始化行为验证失败" );
            return;
        }

        // Status is reset to 0 on each init, so validate results arriving before onReady are
        // ignored.
        this.captachaStatus = 0;

        setCaptachaActivity(activity);

        CaptchaConfiguration.Builder builder = new CaptchaConfiguration.Builder();
        // Hides the close button, turns off the library's default fallback and uses the
        // intelligent no-sense mode. The listener reads mCaptachaCallback when each event fires,
        // so a callback set after init still receives events.
        builder.captchaId(captchaId)
                .hideCloseButton(true)
                .useDefaultFallback(false)
                .listener(new CaptchaListener() {
                    @Override
                    public void onReady() {

                        captachaStatus = 1;

                        Log.d("onReady =", "onReady");

                        if ( mCaptachaCallback != null ){
                            mCaptachaCallback.onReady();
                        };

                    }

                    @Override
                    public void onValidate(String result, String validate, String msg) {

                        Log.d("onValidate =", "validate" );

                        if ( mCaptachaCallback != null ){

                            // A result counts only after onReady (status 1) or after an earlier
                            // counted result (status 2), and a failure also closes all dialogs.
                            // For example, a first "false" after onReady calls onValidateFailure
                            // and sets status to 2.
                            if ( captachaStatus == 1 || captachaStatus == 2  ) {

                                if ( result.equals("true")  ) {
                                    mCaptachaCallback.onValidateSuccess( result , validate ,  msg );
                                } else {
                                    mCaptachaCallback.onValidateFailure( result , validate ,  msg );
                                    Captcha.getInstance().dismissAllDialog();
                                }

                                captachaStatus = 2;
                            };

                        }

                    }
                    @Override
                    public void onError(int errorCode, String msg) {

                        Log.d("onError =", "i " + msg );

                        if ( mCaptachaCallback != null ){

                            // Codes listed in CaptachaCode are switched on; an unlisted code goes
                            // straight to onError without closing any dialog.
                            CaptachaCode captachaCode =  CaptachaCode.getCaptachaCode( errorCode );

                            if ( captachaCode == null ) {
                                mCaptachaCallback.onError( errorCode , msg );

                            } else {

                                switch ( captachaCode )  {

                                    // 这些错误码按验证通过处理
                                    case CODE_502:
                                    case CODE_1000:

                                    case CODE_432:

                                    case CODE_200:

                                        // The pass is reported with empty validate and msg
                                        // strings.
                                        mCaptachaCallback.onValidateSuccess( "true" , "" , "" );
                                        Captcha.getInstance().dismissAllDialog();
                                        break;

                                    // Codes 501 and 300 land here: they are reported as errors and
                                    // all dialogs are closed.
                                    default:
                                        mCaptachaCallback.onError( errorCode , msg );
                                        Captcha.getInstance().dismissAllDialog();
                                };

                            }

                        }

                    }

                    @Override
                    public void onClose( Captcha.CloseType closeType) {

                        if ( mCaptachaCallback != null ){
                            // The close type is passed as its ordinal, so the numbers the callback
                            // gets follow the declaration order of Captcha.CloseType.
                            mCaptachaCallback.onClose( closeType.ordinal() );
                        };

                    }

                })
                .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE);

        captchaConfiguration = builder.build(activity);
        Captcha.getInstance().init(captchaConfiguration);
    }

    /**
     * 行为防控验证
     * @param activity
     */
    public void valiateCaptcha( Activity activity ) {

        // With no configuration (never initialized, no captcha id, or destroyed), the check is
        // skipped and reported as passed.
        if ( captchaConfiguration == null ) {

            if ( mCaptachaCallback != null ){
                mCaptachaCallback.onValidateSuccess( "true" , "" , "" );
            };

            return;
        }

        // The outcome comes back through the listener callbacks registered in initCaptcha.
        Captcha.getInstance().validate();

    }

    /**
     * 销毁行为防控
     */
    public void destoryCaptcha() {

        if ( captchaConfiguration == null ) {
            return;
        }

        Captcha.getInstance().destroy();
        // Clearing it makes later valiateCaptcha calls report a pass and turns a second
        // destoryCaptcha into a no-op.
        captchaConfiguration = null;

    }

    /**
     * Returns an empty string whatever the flag holds.
     */
    public static String getToken() {

        if (getInstance().getIsYiDunRef() == false) {

        }

        return "";
    }


    public void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, int serverId, String gameJson) {



    }

    /**
     * Drops the singleton and this object's activity; the next getInstance starts without a
     * callback or configuration.
     */
    public void onDestory() {

        instance = null;
        mActivity = null;

    }


    public void  initWatchMan() {

    }

    /**
     * Maps each command name to a fixed int returned by getValue; the values are not contiguous (1
     * to 3, 7 to 9, 14, 15, 30).
     */
    public enum RequestCmdID {

        Cmd_GetEmulatorName(1),			// 获取虚拟机标识的名称
        Cmd_IsRootDevice(2), 			// 是否为ROOT设备
        Cmd_DeviceID(3),
        Cmd_GetHTPVersion(7),			// 获取HTP版本
        Cmd_GetCollectData(8),
        Cmd_GetEncHTPVersion(9),
        Cmd_GetHtpStatus(14),			// 获取HTP模块的状态
        Cmd_GetFpToken(15),
        Cmd_GetOffStatus(30);

        private int mValue;

        RequestCmdID(int nval) {
            mValue = nval;
        }

        public int getValue() {
            return mValue;
        }
    }

    public String getCollectData() {

        return "";
    }


    public String getEmulatorInfo() {

        return "";
    }

    /**
     * 行为验证错误码
     */
    public enum CaptachaCode {


        CODE_501(501),
        CODE_502(502),

        CODE_432(432),

        CODE_1000(1000),

        CODE_300(300),

        CODE_200(200);


        int code;

        public int getCode() {
            return code;
        }

        CaptachaCode(int code) {
            this.code = code;
        }

        /**
         * Linear search over values() that returns null when no constant has the code; for
         * example, 404 yields null, which onError passes straight to the callback's onError.
         */
        public static CaptachaCode getCaptachaCode(int code) {

            for ( CaptachaCode item : CaptachaCode.values() ) {

                if( item.getCode() == code ) {
                    return item;
                }

            }

            return null;

        }

    }






}
