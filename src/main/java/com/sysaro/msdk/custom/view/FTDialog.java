/*
 * Builds a confirm/cancel dialog from a chained builder that collects a title, a message, two
 * button labels, two click listeners, which button to highlight and whether the dialog can be
 * cancelled. Only create() reads those fields: it inflates the layout, fills each text only when
 * it is non-empty, hides any button whose label was never set, styles one button and wires the
 * listeners. The builder keeps the same constructor default title and nothing else until setters
 * change it, so it can build several dialogs.
 */
package com.sysaro.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.ixtano.util.common.SOCommonUtil;

public class FTDialog extends Dialog{

    /**
     * Values for setButtonState; any other value leaves both buttons unstyled.
     */
    public static final int BTN_STATE_CONFIRM = 1, BTN_STATE_CANCEL = 2;


    public FTDialog(Context context) {
        super(context);
    }

    public FTDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FTDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each setter returns the builder so calls can be chained; create() must come last.
     */
    public static class Bulider{
        private Context mContext;
        private String mTitle, mMessage,  mConfirm,mCancel;
        private DialogInterface.OnClickListener mPositiveButtonClickListener, mNegativeButtonClickListener;
        /**
         * The cancel button is highlighted unless setButtonState chooses otherwise.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        private boolean mCancelable = true;

        public Bulider(Context context){
            this.mContext = context;
            // A default title is set here, so a dialog has a title unless setTitle passes null or
            // an empty string, which leaves the layout's own title text.
            mTitle = SOCommonUtil.S(mContext,"ft_dialog_tip");
        }

        /**
         * 设置Title
         */
        public Bulider setTitle(String str){
            this.mTitle = str;
            return this;
        }

        /**
         * 设置内容
         */
        public Bulider setMessage(String str){
            this.mMessage = str;
            return this;
        }

        /**
         * 重新定义确认按钮内容
         */
        public Bulider setConfirm(String str){
            this.mConfirm = str;
            return this;
        }

        /**
         * 重新定义取消按钮内容
         */
        public Bulider setCancel(String str){
            this.mCancel = str;
            return this;
        }

        /**
         * 设置确认按钮事件
         */
        public Bulider setPositiveButton(DialogInterface.OnClickListener listener) {
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置取消按钮事件
         */
        public Bulider setNegativeButton(DialogInterface.OnClickListener listener) {
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         *  用于设置确认按钮或取消按钮的高亮样式, 初始默认为 BTN_STATE_CANCEL
         * @param btnState  BTN_STATE_CONFIRM  BTN_STATE_CANCEL
         */
        public Bulider setButtonState(int btnState){
            mBtnState = btnState;
            return this;
        }

        /**
         *   用于判断是否点击屏幕和返回按钮可以取消
         */
        public Bulider setCanceable(boolean cancelable){
            mCancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog and inflates a new layout, so dialogs built by one builder
         * share no views.
         */
        public FTDialog create(){

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final because the anonymous listeners below capture it and pass it back as the
            // DialogInterface argument.
            final FTDialog ftDialog = new FTDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "FTDialog"));
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext, "ft_layout_dialog"),null);


            // A null or empty title or message is skipped rather than cleared, so the layout's
            // text stays.
            if(mTitle!=null && !"".equals(mTitle)){
                TextView tvTitle = (TextView) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_tv_dialog_title"));
                tvTitle.setText(mTitle);
            }
            if(mMessage!=null && !"".equals(mMessage)){
                TextView tvContent = (TextView) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_tv_dialog_content"));
                tvContent.setText(mMessage);
            }

            Button btnConfirm = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_btn_dialog_confirm"));
            // A button shows only with a non-empty label; a listener set without a label is
            // attached to a hidden button.
            if(mConfirm!=null && !"".equals(mConfirm)){
                btnConfirm.setText(mConfirm);
            }else{
                btnConfirm.setVisibility(View.GONE);
            }
            Button btnCancel = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_btn_dialog_cancel"));
            if(mCancel!=null && !"".equals(mCancel)){
                btnCancel.setText(mCancel);
            }else{
                btnCancel.setVisibility(View.GONE);
            }

            // The highlight is applied even when that button was hidden above.
            if(mBtnState == BTN_STATE_CONFIRM){
                btnConfirm.setTextColor(mContext.getResources().getColor(android.R.color.white));
                btnConfirm.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "ft_bg_border_tv_pink"));
            }else if(mBtnState == BTN_STATE_CANCEL){
                btnCancel.setTextColor(mContext.getResources().getColor(SOCommonUtil.getRes4Col(mContext, "ft_pink")));
                btnCancel.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "ft_bg_border_tv_pink"));
            }

            // create() never calls dismiss; the listener gets the dialog so it can dismiss it
            // itself.
            if(mPositiveButtonClickListener != null){
                // This is the same view as btnConfirm, found again by id.
                Button positiveButton = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_btn_dialog_confirm"));
                NoDoubleClickUtils.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPositiveButtonClickListener.onClick(ftDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }, positiveButton);

            }

            if(mNegativeButtonClickListener != null){
                Button negativeButton = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_btn_dialog_cancel"));
                NoDoubleClickUtils.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeButtonClickListener.onClick(ftDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }, negativeButton);

            }

            // With false, the back key and a touch outside the dialog do not cancel it.
            ftDialog.setCancelable(mCancelable);
            ftDialog.setContentView(layout);

            return ftDialog;
        }
    }
}
