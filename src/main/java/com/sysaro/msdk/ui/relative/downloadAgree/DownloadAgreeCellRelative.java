/*
 * Shows one agreement row in the region agreement list: HTML text with tappable links and a
 * checkbox. Call init before update, because both the checkbox lookup in update and the click
 * handler use the activity that init stores. Tapping the row flips the checkbox and writes the new
 * state into the bound SecondAgreementStruct. It then dispatches an AGREEMENT_CHENGE signal, so
 * the owning DownloadSecondAgreeRelative recomputes its all-agree box and enter button.
 */
package com.sysaro.msdk.ui.relative.downloadAgree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.preventClick.NoDoubleClickUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.html.BaseSpanInfo;
import com.ixtano.util.html.HtmlParse;
import com.ixtano.util.html.SpanedStructClick;
import com.ixtano.util.html.UrlSpanInfo;
import com.ixtano.util.observer.ObserverManager;
import com.ixtano.util.observer.Singal;

public class DownloadAgreeCellRelative extends RelativeLayout implements View.OnClickListener{
    private Activity mContext;
    private int mPosition;

    private AgreeAdapter mAgreeAdapter;
    /**
     * This is the same struct object held in the parent's zone map, so a toggle made here changes
     * the state that the parent's observer and enterClick read.
     */
    private SecondAgreementStruct mSecondAgree;

    public DownloadAgreeCellRelative(Context context) {
        super(context);
    }

    public DownloadAgreeCellRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadAgreeCellRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadAgreeCellRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Wires the row click once; binding clause data is left to update.
     */
    public void init(Activity context, AgreeAdapter agreeAdapter, SecondAgreementStruct secondAgree, int position) {
        mContext = context;
        mAgreeAdapter = agreeAdapter;
        mSecondAgree = secondAgree;
        mPosition = position;

        initListenter();
    }


    public AgreeAdapter getAgreeAdapter() {
        return mAgreeAdapter;
    }

    public SecondAgreementStruct getSecondAgree() {
        return mSecondAgree;
    }

    public int getPosition() {
        return mPosition;
    }

    public void initListenter(){
        RelativeLayout check= (RelativeLayout) findViewById(SOCommonUtil.getRes4Id(mContext,"ft_re_btn_second_download_privacy_agree_2"));
        NoDoubleClickUtils.setOnClickListener(this,check,false);
    }

    /**
     * Rebinds the row by replacing mSecondAgree, so a later tap mutates this struct and not the
     * one the row showed before.
     */
    public void update(final SecondAgreementStruct secondAgreementStruct) {
        final Activity activity = SYSARO.getInstance().getRootActivity();
        mSecondAgree = secondAgreementStruct;
        //整个协议
        TextView privacyDescr = (TextView) findViewById(SOCommonUtil.getRes4Id(activity, "ft_tv_second_download_privacy_descr"));
        HtmlParse.parseStringToHtml(mSecondAgree.mAgreement).addSpinedEvent(privacyDescr, new SpanedStructClick() {
            @Override
            public void onClick(BaseSpanInfo baseSpanInfo) {
                // Only URL spans react, opening the link with ACTION_VIEW from the root activity;
                // other span kinds do nothing.
                if (baseSpanInfo instanceof UrlSpanInfo) {
                    Uri uri = Uri.parse(((UrlSpanInfo) baseSpanInfo).mUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    activity.startActivity(intent);
                }
            }
        });
        //是否同意
        CheckBox view = (CheckBox) findViewById(SOCommonUtil.getRes4Id(mContext, "ft_re_btn_second_download_privacy_ch"));
        view.setChecked(secondAgreementStruct.mIsCheck);
        // INVISIBLE hides the checkbox but keeps its space in the layout, so the text of flagged
        // rows stays in the same position.
        if(secondAgreementStruct.mIsp){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the row layout registered in initListenter is expected here; the id check ignores
        // any other view.
        if(v.getId() == SOCommonUtil.getRes4Id(mContext, "ft_re_btn_second_download_privacy_agree_2") ) {
            CheckBox check= (CheckBox) findViewById(SOCommonUtil.getRes4Id(mContext,"ft_re_btn_second_download_privacy_ch"));
            boolean checked = !check.isChecked();
            check.setChecked(checked);
            // The struct is updated before the signal is dispatched, so the observer reads the new
            // value.
            mSecondAgree.mIsCheck = checked;
            //观察者模式
            ObserverManager.getInstance().DispatchObservers(new Singal("AGREEMENT_CHENGE",null));
        }
    }
}
