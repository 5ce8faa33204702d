/*
 * Two shared mutable offsets, lastStart and lastEnd, starting at zero.
 */
package com.zennonex.memento.widget.editor.range;

public class RangeCounters {

    public static int lastStart = 0;
    public static int lastEnd = 0;
}
