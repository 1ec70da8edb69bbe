/*
 * Turns a touch position into a character offset, looks up spans of the registered class at that
 * offset, and on release hands the first one to the proxy. Other touches, and all touches when no
 * proxy is set, go to LinkMovementMethod.
 */
package com.ixtano.util.html;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A LinkMovementMethod that hands a tapped span of the registered class to the proxy; other
 * touches are handled as by LinkMovementMethod.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    public interface SpanProxy {
        void proxySpan(Object span, View widget);
    }

    private Class<?> mSpanClass;
    private SpanProxy mSpanProxy;

    /**
     * Returns this so it can be chained after construction.
     */
    public CustomLinkMovementMethod setSpanProxy(Class<?> spanClass, SpanProxy proxy) {
        mSpanClass = spanClass;
        mSpanProxy = proxy;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (mSpanProxy != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
            // Subtracts padding and adds scroll so the point is in the layout's own coordinates.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            Object[] spans = buffer.getSpans(off, off, mSpanClass);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    mSpanProxy.proxySpan(spans[0], widget);
                }
                // Consuming both DOWN and UP keeps the superclass from also acting on a link at
                // that spot.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
