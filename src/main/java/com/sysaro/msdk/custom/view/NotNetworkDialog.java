/*
 * Builds a modal dialog shown when there is no network connection. Callers configure the nested
 * builder with a message, confirm text and listeners, then call create. It inflates the layout,
 * applies only the values that were set, and binds the retry and close buttons to the listeners.
 * Each listener receives the new dialog so it can dismiss it.
 */
package com.sysaro.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

/**
 * Dialog when there is no network connection
 */
public class NotNetworkDialog extends Dialog {

    public static final int BTN_STATE_CONFIRM = 0x1;
    public static final int BTN_STATE_CANCEL = 0x2;

    public NotNetworkDialog(Context context) {
        super(context);
    }

    public NotNetworkDialog(Context context, int theme) {
        super(context, theme);
    }

    protected NotNetworkDialog(Context context, boolean canceable, OnCancelListener cancelListener) {
        super(context, canceable, cancelListener);
    }

    public static class Bulider {

        private Context mContext; // Global Context Object
        private OnClickListener mPositiveButtonClickListener;//Confirm Button event listener
        private OnClickListener mNegativeButtonClickListener;//Cancel Button event listener
        private String mConfirm;// OK button
        private String mCancel;// Cancel button
        private String mMessage;
        private int mBtnState = BTN_STATE_CANCEL;
        private boolean mCancelable = true;

        /**
         * The context supplies the inflater service, and create uses it to look up the style,
         * layout and id resources by name.
         */
        public Bulider(Context context) {
            mContext = context;
        }

        /**
         * Dialog content
         */
        public Bulider setMessage(String message) {
            // A null or empty message leaves whatever text the inflated layout already has.
            mMessage = message;
            return this;
        }


        /**
         * Confirm button text
         */
        public Bulider setConfirm(String posi_btn) {
            // A null or empty value keeps the layout's own label on the retry button.
            mConfirm = posi_btn;
            return this;
        }

        /**
         * Confirm Button event listener
         */
        public Bulider setPositiveButton(OnClickListener onClickListener) {
            // Without this listener, create attaches no click handler to the retry button.
            mPositiveButtonClickListener = onClickListener;
            return this;
        }

        /**
         * Cancel Button event listener
         */
        public Bulider setCloseNegativeButton(OnClickListener onClickListener) {
            // This listener is bound to the close image button; when it is null, create gives that
            // button no click handler.
            mNegativeButtonClickListener = onClickListener;
            return this;
        }


        /**
         * Distribute creating Dialog
         *
         * @return dialog
         */
        public NotNetworkDialog create() {
            // Each call inflates a fresh layout and builds a new dialog, so repeated calls yield
            // independent instances.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Instantiate the ft tips Dialog style
            final NotNetworkDialog ftDialog = new NotNetworkDialog(mContext, SOCommonUtil.getRes4Sty(mContext, "FTDialog"));
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext, "ft_not_network_dialog"), null);
            TextView titleTxtv = null;
            /**Content**/
            if (mMessage != null && !"".equals(mMessage)) {
                titleTxtv = ((TextView) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_tv_not_network")));
                titleTxtv.setText(mMessage);
            }
            /** Set OK **/
            if (mConfirm != null && !"".equals(mConfirm)) {
                ((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_btn_retry_connect_network"))).setText(mConfirm);
            }
            if (mPositiveButtonClickListener != null) {
                Button retryConnBtn = ((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_btn_retry_connect_network")));
                retryConnBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is passed with BUTTON_POSITIVE so the listener can dismiss it
                        // or tell which button fired; ftDialog is final so this inner class can
                        // capture it.
                        mPositiveButtonClickListener.onClick(ftDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            /** Set Cancel **/
            if (mNegativeButtonClickListener != null) {
                // close button
                ImageButton closeImgBtn = (ImageButton) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "ft_bind_account_close_btn"));
                closeImgBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Same pattern as the retry button, reported as BUTTON_NEGATIVE.
                        mNegativeButtonClickListener.onClick(ftDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // Add content
            ftDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ftDialog.setContentView(layout);
            // The dialog is returned unshown; the caller must call show.
            return ftDialog;
        }
    }
}
