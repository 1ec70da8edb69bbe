/*
 * Holds static helpers for click throttling, resource lookup by name, and an in-app store-review
 * prompt. The review path runs through showReviewAlert: showReviewDialog reads the last prompt
 * time and a flag from the "log.info" preferences via SP. Each dialog button calls the registered
 * storeReviewListener, then setShowReviewDialogHistotyTime stores the current time with flag 1
 * (ask again after 7 hours) or flag 0 (ask again after 30 days). lastClickTime and
 * mStoreReviewListener are static and shared by every caller.
 */
package com.sysaro.msdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.sysaro.msdk.custom.view.ReviewDialog;

import java.util.Calendar;

public class FTHelper {

    private static final int SPACE_TIME = 500;
    /**
     * Time of the last isDoubleClick call in milliseconds; initLastClickTime resets it to 0.
     */
    private static long lastClickTime;
    public static String SHOW_REVIEW_DIALOG_HISTORY_TIME = "SHOW_REVIEW_DIALOG_HISTORY_TIME";
    public static String SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG = "SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG";

    public static storeReviewListener mStoreReviewListener;


    public FTHelper() {
    }

    public static void initLastClickTime() {
        lastClickTime = 0L;
    }

    /**
     * Synchronized on the class because lastClickTime is shared. The time is updated on every
     * call, so each click in a fast run counts as a double click. With a previous call at 600 ms,
     * calls at 1000, 1400 and 2000 ms return true (400 ms gap), true (400 ms) and false (600 ms).
     */
    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean doubleClick;
        if (currentTime - lastClickTime <= SPACE_TIME) {
            doubleClick = true;
        } else {
            doubleClick = false;
        }

        lastClickTime = currentTime;
        return doubleClick;
    }

    public static int getIdentifier(Activity ctx, String resName, String category) {
        // Looks up the resource in the app's own package; Resources.getIdentifier returns 0 when
        // no such resource exists.
        return ctx.getApplicationContext().getResources().getIdentifier(resName, category, ctx.getPackageName());
    }

    public static int getIdentifier(Context ctx, String resName, String category) {
        return ctx.getApplicationContext().getResources().getIdentifier(resName, category, ctx.getPackageName());
    }

    public static String getThirdParty(Activity act, String keyName) {
        String otherPlatformLogin = "";

        // A missing string gives id 0, and getString then throws; the catch turns that into the
        // empty default.
        try {
            int stringId = getIdentifier(act, keyName, "string");
            otherPlatformLogin = act.getString(stringId);
        } catch (Exception e) {
        }

        return otherPlatformLogin;
    }

    /**
     * 商店评论回调
     *
     * @param listener
     */
    public static void setStoreReviewListener(storeReviewListener listener) {
        mStoreReviewListener = listener;
    }

    /**
     * @param flag:0-天差，1-小时差
     * @return 天差/小时
     */
    private static long getTimeDifference(long datetime, int flag) {
        // Integer division truncates, so 30 days and 23 hours counts as 30 days; any flag other
        // than 0 or 1 gives -1.
        long differenceValue = Calendar.getInstance().getTimeInMillis() - datetime;
        if (flag == 0) {
            return differenceValue / DateUtils.DAY_IN_MILLIS;    // 天差
        } else if (flag == 1) {
            return differenceValue / DateUtils.HOUR_IN_MILLIS;    // 小时差
        }
        return -1;
    }

    public static boolean showReviewDialog(Context context) {
        // The defaults, time 0 and flag -1, mean no prompt has been answered yet.
        long historyTimeValue = SP.getLong(context, "log.info", SHOW_REVIEW_DIALOG_HISTORY_TIME, 0L);
        int flagValue = SP.getInt(context, "log.info", SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG, -1);
        if (flagValue == 0) {//30天后再次显示
            long diff = getTimeDifference(historyTimeValue, 0);
            // Needs more than 30 whole days, so the dialog returns on day 31.
            if (diff > 30 || historyTimeValue == 0) {
                return true;
            }
        } else if (flagValue == 1) {//7小时后再次显示
            long diff = getTimeDifference(historyTimeValue, 1);
            // Needs more than 7 whole hours: 7 h 59 min truncates to 7 and stays hidden, while 8 h
            // shows the dialog.
            if (diff > 7 || historyTimeValue == 0) {
                return true;
            }
        } else if (flagValue == -1) {//不存在就显示
            return true;
        } else {
            return false;
        }
        return false;
    }

    /**
     * @param flag:0-30天后再次显示，1-7小时后再次显示
     */
    public static void setShowReviewDialogHistotyTime(Context context, int flag) {
        // Two separate commits write the time first, then the flag.
        SP.putLong(context, "log.info", SHOW_REVIEW_DIALOG_HISTORY_TIME, Calendar.getInstance().getTimeInMillis());
        SP.putInt(context, "log.info", SHOW_REVIEW_DIALOG_HISTORY_TIME_FLAG, flag);
    }

    public static void showReviewAlert(Context context, boolean isSubmitReview) {
        Log.d("sdk", "showReviewAlert");
        if (context == null) {
            return;
        }
        boolean flag = showReviewDialog(context);
        // Both the stored schedule and the caller's isSubmitReview must allow the dialog;
        // otherwise nothing is shown.
        if (flag && isSubmitReview) {
            final Context mContext = context;
            ReviewDialog mReviewDialog = new ReviewDialog(context);
            mReviewDialog.setNoneVisibily(false);
            mReviewDialog.setOnReviewOnClickListener(() -> {
                try {
                    // Opens Google Play Store
                    final Uri marketUri = Uri.parse("market://details?id=" + mContext.getPackageName());
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // Limits the intent to the Play Store app; if that app is not installed,
                    // startActivity throws ActivityNotFoundException and the store web page is
                    // opened instead.
                    marketIntent.setPackage("com.android.vending");
                    mContext.startActivity(marketIntent);
                } catch (ActivityNotFoundException anfe) {
                    // Opens in web browser
                    final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id="
                            + mContext.getPackageName());
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    mContext.startActivity(marketIntent);
                }
                if (mStoreReviewListener != null) {
                    mStoreReviewListener.onClickReview();
                }
                // Reviewing and waiting both schedule the next prompt more than 7 hours later;
                // only refusing uses the 30-day flag.
                setShowReviewDialogHistotyTime(mContext, 1);
                mReviewDialog.dismiss();
            });
            mReviewDialog.setOnWaitOnClickListener(() -> {
                if (mStoreReviewListener != null) {
                    mStoreReviewListener.onClickWait();
                }
                setShowReviewDialogHistotyTime(mContext, 1);
                mReviewDialog.dismiss();
            });
            mReviewDialog.setOnRefuseOnClickListener(() -> {
                if (mStoreReviewListener != null) {
                    mStoreReviewListener.onClickRefuse();
                }
                setShowReviewDialogHistotyTime(mContext, 0);
                mReviewDialog.dismiss();
            });
            mReviewDialog.show();
        }
    }
}
