/*
 * Holds a link's address and color string for a text range; the color defaults to empty.
 */
package com.ixtano.util.html;

import android.graphics.Color;

public class UrlSpanInfo extends BaseSpanInfo{
    public String mUrl;
    public int getColor() {
        // An empty color gives 0, which SpanedStruct reads as no custom color.
        if(!mColor.isEmpty()){
            return Color.parseColor(mColor);
        }
        return 0;
    }

    public UrlSpanInfo(int startIndex, int endIndex, String name, String url, String color)
    {
        super(startIndex,endIndex,name);
        this.mUrl = url;
        this.mColor = color;
    }

    public String mColor ="";
}
