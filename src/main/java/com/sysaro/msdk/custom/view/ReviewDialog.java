/*
 * Shows a review prompt with review, wait and refuse buttons, each forwarding to its own callback
 * interface. The caller sets the listeners and the refuse-button flag before the dialog is first
 * shown, because onCreate reads the flag once and wires the buttons. The title and message setters
 * only work once onCreate has found the views. The dialog does not close itself on a click, so
 * dismissal is left to the callbacks.
 */
package com.sysaro.msdk.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.msdk.util.FTHelper;

/**
 * Dialog asking the user to review, wait or refuse
 */
public class ReviewDialog extends Dialog implements View.OnClickListener {

	private OnReviewOnClickListener mOnReviewOnClickListener;
	private OnWaitOnClickListener mOnWaitOnClickListener;
	private OnRefuseOnClickListener mOnRefuseOnClickListener;
	
	private boolean isShowNone;

	private TextView mTitle, mMessage, mReview, mWait, mNone;

	public ReviewDialog(Context context) {
		// The context is cast to Activity to resolve the style, so a non-Activity context throws
		// ClassCastException.
		super(context, FTHelper.getIdentifier((Activity)context, "review_dialog", "style"));
	}

	/**
	 * Scoring callback
	 */
	public void setOnReviewOnClickListener(OnReviewOnClickListener onReviewOnClickListener){
		this.mOnReviewOnClickListener = onReviewOnClickListener;
	}

	/**
	 * Waiting callback
	 */
	public void setOnWaitOnClickListener(OnWaitOnClickListener onWaitOnClickListener){
		this.mOnWaitOnClickListener = onWaitOnClickListener;
	}

	/**
	 * Refuse callback
	 */
	public void setOnRefuseOnClickListener(OnRefuseOnClickListener onRefuseOnClickListener){
		this.mOnRefuseOnClickListener = onRefuseOnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(getContext()).inflate(FTHelper.getIdentifier(getContext(), "txwy_review_dialog", "layout"), null);
		setContentView(view);
		// Touches outside the dialog do not close it, so the user has to pick a button or use
		// back.
		setCanceledOnTouchOutside(false);
		
		mTitle = view.findViewById(FTHelper.getIdentifier(getContext(), "dialog_title", "id"));
		mMessage = view.findViewById(FTHelper.getIdentifier(getContext(), "dialog_message", "id"));
		mReview = view.findViewById(FTHelper.getIdentifier(getContext(), "dialog_review", "id"));
		mWait = view.findViewById(FTHelper.getIdentifier(getContext(), "dialog_wait", "id"));
		mNone = view.findViewById(FTHelper.getIdentifier(getContext(), "dialog_refuse", "id"));
		
		mWait.setOnClickListener(this);
		mReview.setOnClickListener(this);
		mNone.setOnClickListener(this);

		// These texts come from string resources; setTitle and setMessage calls made before this
		// point were dropped because the views were still null.
		mTitle.setText(FTHelper.getIdentifier(getContext(), "TXWY_REVIEW_DIALOG_TITLE", "string"));
		mMessage.setText(FTHelper.getIdentifier(getContext(), "TXWY_REVIEW_DIALOG_MESSAGE", "string"));
		mWait.setText(FTHelper.getIdentifier(getContext(), "TXWY_REVIEW_DIALOG_WAIT", "string"));
		mReview.setText(FTHelper.getIdentifier(getContext(), "TXWY_REVIEW_DIALOG_REVIEW", "string"));
		mNone.setText(FTHelper.getIdentifier(getContext(), "TXWY_REVIEW_DIALOG_REFUSE", "string"));

		// isShowNone defaults to false, so the refuse button stays hidden unless
		// setNoneVisibily(true) was called before the first show; the review button then gets a
		// 30-pixel bottom margin.
		if(!isShowNone) {
			mNone.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mReview.getLayoutParams();
			layoutParams.bottomMargin = 30;
			mReview.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Setting title text
	 */
	public void setTitle(String title) {
		// Before onCreate the view is null and the text is silently dropped.
		if(mTitle != null) {
			mTitle.setText(title);
		}
	}

	/**
	 * Setting message text
	 */
	public void setMessage(String text) {
		if(mMessage != null) {
			mMessage.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks that FTHelper reports as double clicks are ignored. Otherwise the clicked id is
		// compared with each button's resource id and the matching callback runs; it must already
		// be registered, since it is called without a null check.
		if(!FTHelper.isDoubleClick()) {
			if(id == FTHelper.getIdentifier(getContext(), "dialog_review", "id")) {
				mOnReviewOnClickListener.onReview();
			}
			if(id == FTHelper.getIdentifier(getContext(), "dialog_wait", "id")) {
				mOnWaitOnClickListener.onWait();
			}
			if(id == FTHelper.getIdentifier(getContext(), "dialog_refuse", "id")) {
				mOnRefuseOnClickListener.onRefuse();
			}
		}
	}

	// Whether the refuse button is shown
	public void setNoneVisibily(boolean isShowNone) {
		this.isShowNone = isShowNone;
	}

	/**
	 * Scoring callback
	 */
	public interface OnReviewOnClickListener {
		public void onReview();
	}

	/**
	 * Waiting callback
	 */
	public interface OnWaitOnClickListener {
		public void onWait();
	}

	/**
	 * Refuse callback
	 */
	public interface OnRefuseOnClickListener {
		public void onRefuse();
	}

}
