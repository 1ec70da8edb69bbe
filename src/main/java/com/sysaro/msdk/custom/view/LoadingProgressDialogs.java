/*
 * Shows a centred loading dialog whose theme and layout are fixed by the public constructor, so
 * callers only supply a context.
 */
package com.sysaro.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.ixtano.util.common.SOCommonUtil;

/**
 * 自定义封装加载进度，调用 new LoadingProgressDialogs(context)
 *
 */
public class LoadingProgressDialogs extends Dialog {

    public LoadingProgressDialogs(Context context) {
        this(context, SOCommonUtil.getRes4Sty(context, "FTProgressDialog"));
    }

    private LoadingProgressDialogs(Context context, int theme) {
        super(context, theme);
        this.setContentView(SOCommonUtil.getRes4Lay(context, "ft_loading_progress"));
        // Changes the window attributes in place so the dialog is centred on screen.
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }
}
