/*
 * Pairs the styled text from HtmlParse with its dt and url span infos and makes those ranges
 * tappable in a TextView. addSpinedEvent sets a movement method whose proxy calls onClick of a
 * tapped ClickableSpan, attaches one ClickableSpan per span info through addClickEvent, and only
 * then sets the text. Each tap hands its span info to the caller's SpanedStructClick.
 */
package com.ixtano.util.html;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class SpanedStruct {
    public SpannableString spanned;
    public List<BaseSpanInfo>  baseSpanInfos;

    public SpanedStruct(Spanned spanned,List<BaseSpanInfo>  baseSpanInfos){
        // Spanned has no setSpan; this mutable copy lets addClickEvent attach spans.
        this.spanned = new SpannableString(spanned);
        this.baseSpanInfos = baseSpanInfos;
    }

    //添加click事件
    public void addSpinedEvent(TextView textView, final SpanedStructClick spanedStructClick)
    {
        textView.setLinkTextColor(Color.BLUE);
        textView.setMovementMethod(new CustomLinkMovementMethod()
                .setSpanProxy(ClickableSpan.class, new CustomLinkMovementMethod.SpanProxy() {
                    @Override
                    public void proxySpan(Object span, View widget) {
                        if (span instanceof ClickableSpan) {
                            ((ClickableSpan) span).onClick(widget);
                        }
                    }
                }));
        for (BaseSpanInfo baseSpanInfo :baseSpanInfos){
            addClickEvent(baseSpanInfo,spanedStructClick);
        }

        textView.setText(spanned);
    }


    public void addClickEvent(final BaseSpanInfo baseSpanInfo,final SpanedStructClick spanedStructClick){

        spanned.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Only a UrlSpanInfo with a non-zero color is recolored and underlined; dt spans
                // and uncolored links keep the default link look from super, blue from
                // setLinkTextColor.
                UrlSpanInfo spanInfo = baseSpanInfo instanceof UrlSpanInfo ? (UrlSpanInfo) baseSpanInfo : null;
                if(spanInfo != null){
                    int color =spanInfo.getColor();
                    if(color != 0){
                        ds.setColor(color);
                        ds.setUnderlineText(true);// 下划线
                    }
                }
            }

            @Override
            public void onClick(View widget) {
                // Without a listener the tap does nothing.
                if(spanedStructClick!=null){
                    spanedStructClick.onClick(baseSpanInfo);
                }
            }
        }, baseSpanInfo.startIndex, baseSpanInfo.endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    }
}
