/*
 * Holds a dt term's text range and name along with its dd description.
 */
package com.ixtano.util.html;

public class ClickSpanInfo extends BaseSpanInfo{
    public String nameDescr;

    public ClickSpanInfo(int startIndex, int endIndex, String name, String nameDescr)
    {
        super(startIndex,endIndex,name);
        this.nameDescr = nameDescr;
    }
}
