/*
 * Builds a two-button prompt dialog from a fixed guest-bind layout. The nested builder collects
 * the title, message, button labels, click listeners, highlight state and cancelability, each
 * setter returning the builder for chaining. create() inflates the layout, applies each value,
 * wires the listeners, and reports a view statistics event. A button whose label is null or empty
 * is hidden, and the title defaults to a localized string.
 */
package com.sysaro.msdk.ui.relative.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.sysaro.msdk.dotEvent.DotEventSend;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.ixtano.util.common.SOCommonUtil;

public class FTGuestDialog extends Dialog {
    /**
     * Values for setButtonState; any other value leaves both buttons with the layout's own
     * styling.
     */
    public static final int BTN_STATE_CONFIRM = 1;
    public static final int BTN_STATE_CANCEL = 2;

    public FTGuestDialog(Context context) {
        super(context);
    }

    public FTGuestDialog(Context context, int theme) {
        super(context, theme);
    }

    protected FTGuestDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public static class Bulider {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mConfirm;
        private String mCancel;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;
        /**
         * Unless changed, the cancel button is the highlighted one.
         */
        private int mBtnState = BTN_STATE_CANCEL;
        private boolean mCancelable = true;

        /**
         * The title starts as the "ft_dialog_tip" string resource, so a title shows unless
         * setTitle passes null or "".
         */
        public Bulider(Context context) {
            this.mContext = context;
            mTitle =  SOCommonUtil.S(context,"ft_dialog_tip");
        }

        public Bulider setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Bulider setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Bulider setConfirm(String confirm) {
            this.mConfirm = confirm;
            return this;
        }

        public Bulider setCancel(String cancel) {
            this.mCancel = cancel;
            return this;
        }
        public Bulider setPositiveButton(DialogInterface.OnClickListener listener) {
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Bulider setNegativeButton(DialogInterface.OnClickListener listener) {
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * @param state 1:highlight确定按钮  2：highlight取消按钮
         */
        public Bulider setButtonState(int state) {
            this.mBtnState = state;
            return this;
        }
        public Bulider setCanceable(boolean isCancel) {
            this.mCancelable = isCancel;
            return this;
        }
        /**
         * Each call inflates a new layout and dialog and sends another statistics event, so
         * calling it twice gives two separate dialogs.
         */
        public FTGuestDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The theme is resolved by the name "FTDialog" through SOCommonUtil.
            final FTGuestDialog dialog = new FTGuestDialog(mContext, SOCommonUtil.getRes4Sty(mContext,"FTDialog"));

            // Inflated without a parent; its size comes from the layout params given when it is
            // added to the dialog.
            View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext,"ft_guest_login_bind"), null);
            // set the dialog title
            if (mTitle != null && !"".equals(mTitle)) {
                // The title view is made visible only for a non-empty title; otherwise it keeps
                // the visibility set in the layout.
                TextView mTitleTextView = (TextView) layout.findViewById(SOCommonUtil.getRes4Id(mContext,"ft_guest_login_bind_prompt_text"));
                mTitleTextView.setText(mTitle);
                mTitleTextView.setVisibility(View.VISIBLE);
            }

            // set the content message
            if (mMessage != null && !"".equals(mMessage)) {
                ((TextView) layout.findViewById(SOCommonUtil.getRes4Id(mContext, "guest_login_bind_descr"))).setText(mMessage);
            }
            // A confirm label of null or "" hides the button; for example, setConfirm("OK") with
            // no setCancel leaves only the confirm button shown.
            Button btnConfirm = ((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,"ft_tv_guest_login_enter")));
            if (mConfirm != null && !"".equals(mConfirm)) {
                btnConfirm.setText(mConfirm);
            } else {
                btnConfirm.setVisibility(View.GONE);
            }
            Button btnCancel = ((Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,"ft_tv_next_guest_login_cancel")));
            if (mCancel != null && !"".equals(mCancel)) {
                btnCancel.setText(mCancel);
            } else {
                btnCancel.setVisibility(View.GONE);
            }

            // The highlighted button gets the pink border background, with white text for confirm
            // or pink text for cancel; the other button keeps the layout's style.
            if (mBtnState == BTN_STATE_CONFIRM) {
                btnConfirm.setTextColor(mContext.getResources().getColor(android.R.color.white));
                btnConfirm.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,"ft_bg_border_tv_pink"));
            } else if (mBtnState == BTN_STATE_CANCEL) {
                btnCancel.setTextColor(mContext.getResources().getColor(SOCommonUtil.getRes4Col(mContext,"ft_pink")));
                btnCancel.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext,"ft_bg_border_tv_pink"));
            }

            // set the confirm button
            if (mPositiveButtonClickListener != null) {
                // Looks up the same view as btnConfirm again and attaches the listener through
                // NoDoubleClickUtils.
                Button button = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,"ft_tv_guest_login_enter"));
                NoDoubleClickUtils.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the dialog and BUTTON_POSITIVE; nothing here dismisses the
                        // dialog, so the listener must do it if needed.
                        mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }, button);
            }

            // set the negative button
            if (mNegativeButtonClickListener != null) {
                Button button = (Button) layout.findViewById(SOCommonUtil.getRes4Id(mContext,"ft_tv_next_guest_login_cancel"));
                NoDoubleClickUtils.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the dialog and BUTTON_NEGATIVE; as with confirm, dismissal is
                        // left to the listener.
                        mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }, button);
            }
            dialog.setCancelable(mCancelable);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            // 上报游客弹框页面展示统计
            JsonObject param = Json.object().set("event_id", "v_guest_login_tip_view").set("event_content", "");
            // Sent when the dialog is created, not when it is shown, so it is reported even if
            // show() is never called.
            DotEventSend.customEvent(param.toString());
            return dialog;
        }
    }
}
