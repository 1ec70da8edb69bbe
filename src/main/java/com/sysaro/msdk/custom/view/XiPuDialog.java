/*
 * Builds and returns a themed modal dialog with a title, a message and up to two buttons. Its
 * theme, layout, view ids and drawable are all looked up by name through SOCommonUtil. A caller
 * chains the Bulider setters in any order and then calls create. create inflates the layout, fills
 * or hides each view from the stored values, highlights one button, wires the click listeners and
 * returns the dialog without showing it.
 */
package com.sysaro.msdk.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;

public class XiPuDialog extends Dialog {

	/**
	 * Values for setButtonState; create gives the chosen button white text and the red background
	 * drawable, and any other value highlights neither button.
	 */
	public static final int BTN_STATE_CONFIRM = 1;// 高亮确认按钮
	public static final int BTN_STATE_CANCEL = 2;// 高亮取消按钮

	public XiPuDialog(Context context, int theme) {
		super(context, theme);
	}

	public XiPuDialog(Context context) {
		super(context);
	}

	protected XiPuDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Only stores settings; nothing is built until create, so a later setter call overrides an
	 * earlier one.
	 */
	public static class Bulider {

		private Context mContext;

		private String mTitle;
		private String mMessage;
		private String mConfirm;
		private String mCancel;
		private int mBtnState = BTN_STATE_CANCEL;
		private boolean mCancelable = true;

		public Bulider(Context ctx) {
			mContext = ctx;
			// The title starts as what SOCommonUtil.S yields for key xp_dialog_tip; setTitle with
			// null or "" makes create leave the layout's own title text in place.
			mTitle = SOCommonUtil.S(ctx, "xp_dialog_tip");
		}

		public XiPuDialog.Bulider setTitle(String title) {
			mTitle = title;
			return this;
		}

		public XiPuDialog.Bulider setMessage(String message) {
			mMessage = message;
			return this;
		}

		public XiPuDialog.Bulider setConfirm(String confirm) {
			mConfirm = confirm;
			return this;
		}

		public XiPuDialog.Bulider setCancel(String cancel) {
			mCancel = cancel;
			return this;
		}

		private OnClickListener mPositiveButtonClickListener;
		private OnClickListener mNegativeButtonClickListener;

		/**
		 * Stored only; create attaches this listener to the confirm button, and the negative one
		 * to the cancel button, only when non-null, passing the dialog and BUTTON_POSITIVE or
		 * BUTTON_NEGATIVE.
		 */
		public XiPuDialog.Bulider setPositiveButton(DialogInterface.OnClickListener positiveButtonClickListener) {
			mPositiveButtonClickListener = positiveButtonClickListener;
			return this;
		}

		public XiPuDialog.Bulider setNegativeButton(DialogInterface.OnClickListener negativeButtonClickListener) {
			mNegativeButtonClickListener = negativeButtonClickListener;
			return this;
		}

		public XiPuDialog.Bulider setButtonState(int btnState) {
			mBtnState = btnState;
			return this;
		}

		public XiPuDialog.Bulider setCanceable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * Each call inflates a new layout and creates a new dialog, so two dialogs from one
		 * builder share no views.
		 */
		public XiPuDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final XiPuDialog xpDialog = new XiPuDialog(mContext,
					SOCommonUtil.getRes4Sty(mContext, "XpDialog"));

			View layout = inflater.inflate(SOCommonUtil.getRes4Lay(mContext,
					"xp_layout_dialog"), null);

			// A null or empty title or message keeps whatever text the layout already holds rather
			// than clearing it.
			if (mTitle != null && !"".equals(mTitle)) {
				TextView xpTitle = layout.findViewById(SOCommonUtil
						.getRes4Id(mContext, "xp_tv_dialog_title"));
				xpTitle.setText(mTitle);
			}

			if (mMessage != null && !"".equals(mMessage)) {
				TextView xpMessage = layout.findViewById(SOCommonUtil
						.getRes4Id(mContext, "xp_tv_dialog_content"));
				xpMessage.setText(mMessage);
			}

			Button confirm = layout.findViewById(SOCommonUtil
					.getRes4Id(mContext, "xp_btn_dialog_confirm"));
			// A button with null or empty text is set to GONE, e.g. setConfirm(null) with
			// setCancel("OK") leaves only the cancel button.
			if (mConfirm != null && !"".equals(mConfirm)) {
				confirm.setText(mConfirm);
			} else {
				confirm.setVisibility(View.GONE);
			}
			Button cancel = layout.findViewById(SOCommonUtil
					.getRes4Id(mContext, "xp_btn_dialog_cancel"));
			if (mCancel != null && !"".equals(mCancel)) {
				cancel.setText(mCancel);
			} else {
				cancel.setVisibility(View.GONE);
			}

			// 高亮显示选中的按钮
			if (mBtnState == BTN_STATE_CONFIRM) {
				// The highlight is applied even to a button hidden above, so with the default
				// state and no cancel text no visible button is highlighted.
				confirm.setTextColor(mContext.getResources().getColor(android.R.color.white));
				confirm.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
			} else if (mBtnState == BTN_STATE_CANCEL) {
				cancel.setTextColor(mContext.getResources().getColor(android.R.color.white));
				cancel.setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bg_tv_red"));
			}

			// Without a listener the builder attaches no click handler; a listener must dismiss
			// the dialog it receives if the dialog should close.
			if (mPositiveButtonClickListener != null) {
				Button xpMenuConfirmTv = layout.findViewById(SOCommonUtil
						.getRes4Id(mContext, "xp_btn_dialog_confirm"));
				xpMenuConfirmTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPositiveButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			if (mNegativeButtonClickListener != null) {
				TextView xpMenuCancelTv = layout.findViewById(SOCommonUtil
						.getRes4Id(mContext, "xp_btn_dialog_cancel"));
				xpMenuCancelTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mNegativeButtonClickListener.onClick(xpDialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}

			xpDialog.setCancelable(mCancelable);
			xpDialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			xpDialog.setContentView(layout);

			// Returned unshown; the caller shows it.
			return xpDialog;
		}

	}
}
