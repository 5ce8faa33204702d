package com.zennonex.memento.widget.editor.range;

import android.text.Editable;

/**
 * Utils functions to handle {@link Editable} ranges.
 *
 */
public class RangeUtils {

    public static boolean isInvalidRange(int start, int end) {
        // Zero-length ranges count as invalid, so no empty span is ever set through this check.
        return start < 0 || end < 0 || start >= end;
    }

    public static boolean hasNegative(int start, int end) {
        return start < 0 || end < 0;
    }

    public static char charAtSafe(Editable text, int index) {
        if (text == null || index < 0 || text.length() <= index) {
            // A space is returned for out-of-range indexes so callers comparing against '\n'
            // simply get false.
            return ' ';
        } else {
            return text.charAt(index);
        }
    }


    public static void deleteRange(Editable text, int start, int end) {
        // The range may end at the buffer length, so a deletion that reaches the
        // last character is applied.
        if (!hasNegative(start, end) && start < end &&
                text.length() >= end) {
            text.delete(start, end);
        }
    }
}
