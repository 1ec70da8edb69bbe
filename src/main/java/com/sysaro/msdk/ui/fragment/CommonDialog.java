/*
 * A dialog fragment that shows a title, a message and two buttons, all set up through the nested
 * Builder. build() wraps the Builder, and showDialog adds the fragment to the activity's fragment
 * manager. onCreateDialog reads the Builder, looks up the style, layout and view ids by name,
 * fills the views and wires both buttons. Each button passes the Builder's bundle to the matching
 * callback method and then dismisses the dialog. When the framework recreates the fragment without
 * a Builder, the dialog is closed at once.
 */
package com.sysaro.msdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.msdk.callback.CommonDialogCallBack;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * 显示两个按钮的Dialog
 * 建议使用构建器进行构建
 */
public class CommonDialog extends DialogFragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog, so resource
     * lookups there have a context.
     */
    private Context mContext;
    /**
     * Null only when the no-argument constructor was used.
     */
    private Builder mBuilder;

    /**
     * Filled from the inflated layout in onCreateDialog; null until then.
     */
    private TextView mTitle;
    private TextView mContent;
    private TextView mBtnLeft;
    private TextView mBtnRight;

    /**
     * Used when the framework recreates the fragment. mBuilder then stays null, and onCreateDialog
     * drops the dialog, whose texts and callback are gone.
     */
    public CommonDialog() {

    }

    /**
     * Keeps the Builder by reference, so setter calls made on it before the dialog is created
     * still show up.
     */
    public CommonDialog(Builder _builder) {
        mBuilder = _builder;
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreateDialog must return a Dialog, so an empty one is handed back while the fragment
        // is dismissed.
        if (mBuilder == null) {
            dismissAllowingStateLoss();
            return new Dialog(mContext);
        }
        // Every id is resolved by name at runtime, so these style, layout and id names must exist
        // in the packaged resources.
        int stylId = SOCommonUtil.getRes4Sty(mContext, "FTDialogX");
        int layId = SOCommonUtil.getRes4Lay(mContext, "ft_dialog_common");
        int containerId = SOCommonUtil.getRes4Id(mContext, "ll_container");
        int titleId = SOCommonUtil.getRes4Id(mContext, "tv_title");
        int contentId = SOCommonUtil.getRes4Id(mContext, "tv_content");
        int btnLeftId = SOCommonUtil.getRes4Id(mContext, "btn_left");
        int btnRightId = SOCommonUtil.getRes4Id(mContext, "btn_right");

        Dialog lDialog = new Dialog(mContext, stylId);
        View lRootView = LayoutInflater.from(mContext).inflate(layId, null, false);

        LinearLayout container = lRootView.findViewById(containerId);
        mTitle = lRootView.findViewById(titleId);
        mContent = lRootView.findViewById(contentId);
        mBtnLeft = lRootView.findViewById(btnLeftId);
        mBtnRight = lRootView.findViewById(btnRightId);

        // 设定宽度
        if (mBuilder.getWidthPx() >= 0) {
            // Only runs for a non-negative width; the Builder's default of -1 keeps the width
            // declared in the layout.
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.width = mBuilder.getWidthPx();
            container.setLayoutParams(containerParams);
        }

        // 初始化标题
        if (!TextUtils.isEmpty(mBuilder.title)) {
            // TextUtils.isEmpty treats null and "" alike, so a missing title hides the title view
            // entirely.
            mTitle.setText(mBuilder.title);
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // 初始化消息区域
        if (!TextUtils.isEmpty(mBuilder.content)) {
            // An empty message leaves whatever text the layout already holds.
            mContent.setText(mBuilder.content);
        }

        // 初始化左侧文案
        if (!TextUtils.isEmpty(mBuilder.leftText)) {
            mBtnLeft.setText(mBuilder.leftText);
        } else {
            // An empty left label falls back to the string resource "ft_cancel"; the right button
            // falls back to "ft_make_sure" the same way.
            mBtnLeft.setText(SOCommonUtil.getRes4Str(mContext, "ft_cancel"));
        }

        // 初始化右侧的按钮
        if (!TextUtils.isEmpty(mBuilder.rightText)) {
            mBtnRight.setText(mBuilder.rightText);
        } else {
            mBtnRight.setText(SOCommonUtil.getRes4Str(mContext, "ft_make_sure"));
        }

        // 设定点击事件
        final boolean[] leftAnimation = {false};
        // The one-element array lets the anonymous listener change a flag held by an effectively
        // final local. It blocks further clicks for 1000 ms after one gets through, on top of
        // whatever NoDoubleClickUtils does.
        NoDoubleClickUtils.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftAnimation[0]) return;

                    leftAnimation[0] = true;

                    // The callback runs before dismiss, so it still receives the fragment while it
                    // is showing; with no callback the button only dismisses.
                    if (mBuilder.callBack != null) {
                        mBuilder.callBack.onClickLeft(
                                CommonDialog.this,
                                mBuilder.bundle
                        );
                    }
                    dismiss();

                    // new Handler() binds to the current thread's Looper, which is the UI thread
                    // for click events, so the reset runs there after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftAnimation[0] = false;
                        }
                    }, 1000);
                }
            },
            mBtnLeft
        );

        // Mirrors the left button's guard, callback, dismiss and reset, but calls onClickRight.
        final boolean[] rightAnimation = {false};
        NoDoubleClickUtils.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightAnimation[0]) return;

                    rightAnimation[0] = true;

                    if (mBuilder.callBack != null) {
                        mBuilder.callBack.onClickRight(
                                CommonDialog.this,
                                mBuilder.bundle
                        );
                    }
                    dismiss();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rightAnimation[0] = false;
                        }
                    }, 1000);
                }
            },
            mBtnRight
        );

        // Both cancel settings let a touch outside or the back key close the dialog without
        // calling either callback method.
        lDialog.setContentView(lRootView);
        // 在外部点击可取消
        lDialog.setCanceledOnTouchOutside(true);
        // 设定可取消
        lDialog.setCancelable(true);

        return lDialog;
    }

    /**
     * 构造器
     */
    public static class Builder {
        /**
         * Defaults are "" rather than null, so onCreateDialog's emptiness checks pick the
         * fallbacks.
         */
        private String title = "";
        private String content = "";
        private String leftText = "";
        private String rightText = "";

        /**
         * -1 stands for "keep the layout width"; only setWidthDp changes it.
         */
        private int widthPx = -1;

        /**
         * Handed back unchanged to both callback methods; stays null until setCallBack is called.
         */
        private Bundle bundle;
        private CommonDialogCallBack callBack;
        /**
         * Only used to convert dp to pixels in setWidthDp.
         */
        private Context context;

        public Builder(Context _context) {
            this.context = _context;
        }

        public String getTitle() {
            return this.title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return this.content;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public String getLeftText() {
            return this.leftText;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public String getRightText() {
            return this.rightText;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public int getWidthPx() {
            return this.widthPx;
        }

        /**
         * A negative dp is ignored and the previous width is kept; for example, setWidthDp(-5) on
         * a fresh Builder leaves widthPx at -1.
         */
        public Builder setWidthDp(int _dp) {
            if (_dp < 0) {
                return this;
            }
            this.widthPx = SODensityUtil.dip2px(context, _dp);
            return this;
        }

        public CommonDialogCallBack getCallBack() {
            return this.callBack;
        }

        /**
         * Supplies a fresh empty Bundle, so callbacks registered this way never get a null bundle.
         */
        public Builder setCallBack(CommonDialogCallBack callBack) {
            return this.setCallBack(callBack, new Bundle());
        }

        public Builder setCallBack(CommonDialogCallBack callBack, Bundle bundle) {
            this.callBack = callBack;
            this.bundle = bundle;
            return this;
        }

        public Bundle getBundle() {
            return this.bundle;
        }

        /**
         * Passes this same Builder, not a copy, to the fragment.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }

    /**
     * The fragment tag is the decimal string of this instance's hashCode.
     */
    public void showDialog(Activity activity) {
        this.show(activity.getFragmentManager(), "" + this.hashCode());
    }
}
