/*
 * Shows a short toast whose view is the app layout "ft_custom_toast", looked up by name.
 */
package com.sysaro.msdk.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtano.util.common.SOCommonUtil;

public class ToastUtils {
    public static void showFtToast(Context context, String msg) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int ft_custom_toast = SOCommonUtil.getRes4Lay(context, "ft_custom_toast");
        // The layout's root must be a TextView for this cast; it is inflated without a parent
        // because the toast holds it.
        TextView toastRoot = (TextView) inflater.inflate(ft_custom_toast, null);
        toastRoot.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }
}
