/*
 * Keeps a TextView's size and typeface in step with whether it holds text, and reports non-empty
 * edits to callbacks. Each constructor stores hint and text sizes and styles, then registers the
 * object as the view's TextWatcher. On every change onTextChanged applies the hint pair when the
 * text is empty and the text pair otherwise. The after-change callback runs only while the view
 * holds text, so clearing the field sends no notification.
 */
package com.sysaro.msdk.ui;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.TextView;

import com.sysaro.msdk.callback.TextViewChangeCallBack;

public class TextViewChange implements TextWatcher {

    /**
     * Size used while the view is empty, in the unit held by mTextUnit.
     */
    private float mHintSize;

    private float mTextSize;

    /**
     * Style constant handed to Typeface.defaultFromStyle, such as Typeface.BOLD; the default 0
     * gives the normal face.
     */
    private int mTextStyle = 0;

    private int mHintStyle = 0;

    private TextView mTextView;

    /**
     * Passed as the unit argument of TextView.setTextSize, so sizes are in sp unless a unit is
     * given.
     */
    private int mTextUnit = TypedValue.COMPLEX_UNIT_SP;

    /**
     * Run from beforeTextChanged when non-null; none of the shown constructors or setters assign
     * it.
     */
    private TextViewChangeCallBack mTextViewBeforeCallBack;

    private TextViewChangeCallBack mTextViewChangeCallBack;

    private int maxLength;

    /**
     * The unit stays sp here; nothing is applied to the view until the first text change fires
     * onTextChanged.
     */
    public TextViewChange(TextView textView, float hin, float text, int hinT, int textT) {
        mHintSize = hin;
        mTextSize = text;
        mTextStyle = textT;
        mHintStyle = hinT;
        mTextView = textView;
        textView.addTextChangedListener(this);
    }

    public TextViewChange(TextView textView, float hin, float text, int hinT, int textT, TextViewChangeCallBack textViewChangeCallBack) {

        // Delegates so the listener is registered before the callback is stored; a change before
        // that runs with no callback.
        this(textView,hin,text,hinT,textT);

        this.mTextViewChangeCallBack = textViewChangeCallBack;
    }

    /**
     * Same as the first constructor, but the unit is given, for example TypedValue.COMPLEX_UNIT_PX
     * to read both sizes as pixels.
     */
    public TextViewChange(TextView textView, float hin, float text, int hinT, int textT, int unit) {
        mHintSize = hin;
        mTextSize = text;
        mTextStyle = textT;
        mHintStyle = hinT;
        mTextView = textView;
        mTextUnit = unit;
        textView.addTextChangedListener(this);
    }

    public TextViewChange(TextView textView, float hin, float text, int hinT, int textT, int unit, TextViewChangeCallBack textViewChangeCallBack) {
        this(textView, hin, text, hinT, textT, unit);
        this.mTextViewChangeCallBack = textViewChangeCallBack;
    }


    /**
     * Returns the callback run from afterTextChanged, the same field the callback constructors
     * set.
     */
    public TextViewChangeCallBack getBeforeTextViewChangeCallBack() {
        return mTextViewChangeCallBack;
    }

    public void setBeforeTextViewChangeCallBack(TextViewChangeCallBack textViewChangeCallBack) {
        this.mTextViewChangeCallBack = textViewChangeCallBack;
    }

    /**
     * The text read here is the text before the edit, so typing the first character into an empty
     * view skips the callback.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if ("".equals(mTextView.getText().toString())) {
            return;
        } else if (mTextViewBeforeCallBack == null) {
            return;
        }
        mTextViewBeforeCallBack.onClick(mTextView);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: deleting the last character gives length 0, so the view switches to mHintSize
        // and mHintStyle.
        if(s.length() == 0){
            mTextView.setTextSize(mTextUnit,mHintSize);
            mTextView.setTypeface(Typeface.defaultFromStyle(mHintStyle));
        }else {
            mTextView.setTypeface(Typeface.defaultFromStyle(mTextStyle));
            mTextView.setTextSize(mTextUnit,mTextSize);
        }
    }

    /**
     * Clearing the field returns early, so the callback receives the view only while it holds at
     * least one character.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if ("".equals(mTextView.getText().toString())) {
            return;
        } else if (mTextViewChangeCallBack == null) {
            return;
        }
        mTextViewChangeCallBack.onClick(mTextView);
    }

    public void setMaxLength(int maxLength){
        this.maxLength = maxLength;
    }
}
