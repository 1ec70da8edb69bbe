package com.ixtano.util.toast;

import android.app.Activity;

import com.ixtano.util.common.SOCommonUtil;
import com.sysaro.msdk.util.ToastUtils;

/**
 * Short toasts in the SDK's own look (ToastUtils, layout ft_custom_toast). Callable from any
 * thread: the toast is shown on the activity's UI thread.
 */
public class SOToastUtil {

    public static void toastShow(final Activity activity, final String msg) {
        // Posting here lets worker threads show toasts without touching views themselves. When
        // called on the UI thread, it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showFtToast(activity, msg);
            }
        });
    }

    public static void toastShow(Activity activity, int resId) {
        toastShow(activity, SOCommonUtil.S(activity, resId));
    }
}
