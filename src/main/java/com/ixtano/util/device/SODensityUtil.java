package com.ixtano.util.device;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SODensityUtil {

    /**
     * dp to px, rounded: 300 dp at density 2.0 gives 600 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10.5 dp at
        // density 1.5 gives 15.75 + 0.5, which becomes 16.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * sp to px, rounded, using the font scale.
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // With density 3 and font scale 1.15, scaledDensity is 3.45, so 14 sp gives 48.3 + 0.5,
        // which becomes 48.
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Size in px of the system navigation bar: the part of the real display that the app window
     * does not get (its height in portrait, its width when the bar sits at the side).
     */
    public static int getVirtualBarHeigh(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Taking the larger difference covers a bar at the bottom or at the side. A real size of
        // 1080x2400 and a usable size of 1080x2274 give 126.
        return Math.max(real.heightPixels - usable.heightPixels, real.widthPixels - usable.widthPixels);
    }
}
