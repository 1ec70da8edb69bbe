package com.ixtano.util.html;

/**
 * A clickable stretch of parsed text: its start and end offsets and its text.
 */
public class BaseSpanInfo {
    public int startIndex;
    public int endIndex;
    public String name;

    /**
     * The offsets are stored as given. Nothing checks that start is not past end or that both lie
     * within the text.
     */
    public BaseSpanInfo(int startIndex, int endIndex, String name) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.name = name;
    }
}
