/*
 * Callback handed the dt or url span info whose text was tapped.
 */
package com.ixtano.util.html;

public interface SpanedStructClick {
    void onClick(BaseSpanInfo clickableSpan);
}
