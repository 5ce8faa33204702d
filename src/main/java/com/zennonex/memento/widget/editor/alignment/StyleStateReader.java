/*
 * Fills a TextStyle with the character formatting next to the caret: foreground color, bold and
 * italic, underline, strikethrough and absolute text size. readStyleState runs only while the
 * editor reports isFromUpdate, and it chooses a probe range from the caret position. Away from the
 * section edges it first asks isStyleBoundary, and resets the style and stops when that returns
 * false. Otherwise it resets textStyle, then sets each property whose span type is found and marks
 * the style enabled.
 */
package com.zennonex.memento.widget.editor.alignment;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zennonex.memento.widget.editor.SectionEditText;
import com.zennonex.memento.widget.editor.TextStyle;

public class StyleStateReader {

    public static void readStyleState(SectionEditText richEditText,
                                      TextStyle textStyle,
                                      int selectionStart,
                                      int selectionEnd) {
        if (!richEditText.isFromUpdate()) {
            return;
        }

        // A caret at 0 probes 0 to 1, or 0 to 0 on empty text. A caret at len - 1 probes the
        // character before it; for example, length 10 and caret 9 give 8 to 9. Any other caret
        // gives the empty range at the caret.
        int start;
        int end;
        final int len = richEditText.getText().length();
        if (selectionStart == 0) {
            start = selectionStart;
            if (len > 0) {
                end = selectionStart + 1;
            } else {
                end = selectionStart;
            }
        } else if (selectionStart == len - 1) {
            start = selectionStart - 1;
            end = selectionStart;
        } else {
            start = selectionStart;
            end = selectionStart;
        }

        Editable editable = richEditText.getText();
        if (editable == null) {
            return;
        }

        // At the current section's start or end the boundary test is skipped and the spans are
        // read directly.
        if (selectionStart == richEditText.getSectionEnd() || selectionStart == richEditText.getSectionStart()) {
            //do nothing
        } else if (!isStyleBoundary(editable, selectionStart)) {
            textStyle.reset();
            return;
        }

        final ForegroundColorSpan[] colorSpans = editable.getSpans(start, end, ForegroundColorSpan.class);
        final StyleSpan[] styleSpans = editable.getSpans(start, end, StyleSpan.class);
        final UnderlineSpan[] underlineSpans = editable.getSpans(start, end, UnderlineSpan.class);
        final StrikethroughSpan[] strikethroughSpans = editable.getSpans(start, end, StrikethroughSpan.class);
        final AbsoluteSizeSpan[] sizeSpans = editable.getSpans(start, end, AbsoluteSizeSpan.class);
        // The reset comes after the queries and before any setter, so a property with no span
        // keeps its reset value.
        textStyle.reset();

        if (colorSpans != null && colorSpans.length > 0) {
            textStyle.setEnabled(true);
            // With several color spans, only the first that getSpans returns is used; the same
            // holds for size below.
            ForegroundColorSpan foregroundColorSpan = colorSpans[0];
            textStyle.setColor(foregroundColorSpan.getForegroundColor());
        }

        if (styleSpans != null && styleSpans.length > 0) {
            boolean hasStyleBold = false;
            boolean hasStyleItalic = false;
            // Each style is compared by equality, so a BOLD_ITALIC span sets neither flag, while
            // one BOLD span plus one ITALIC span sets both.
            for (StyleSpan styleSpan : styleSpans) {
                if (styleSpan.getStyle() == Typeface.BOLD) {
                    hasStyleBold = true;
                } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                    hasStyleItalic = true;
                }
            }
            textStyle.setEnabled(true);
            // Bold and italic are written as 1 or 0 whenever any StyleSpan is present, even if
            // none matched.
            textStyle.setBold(hasStyleBold ? 1 : 0);
            textStyle.setItalic(hasStyleItalic ? 1 : 0);
        }

        if (underlineSpans != null && underlineSpans.length > 0) {
            textStyle.setUnderline(1);
            textStyle.setEnabled(true);
        }

        if (strikethroughSpans != null && strikethroughSpans.length > 0) {
            textStyle.setStrikethrough(1);
            textStyle.setEnabled(true);
        }

        if (sizeSpans != null && sizeSpans.length > 0) {
            textStyle.setFontSize(sizeSpans[0].getSize());
            textStyle.setEnabled(true);
        }
    }

    /**
     * True when no style span at the caret ends there with EXCLUSIVE_EXCLUSIVE flags and no such
     * span overlaps another of its kind. Any one match returns false, which the caller treats as
     * a style boundary.
     */
    private static boolean isStyleBoundary(Editable editable, int selectionStart) {
        final ForegroundColorSpan[] colorSpans = editable.getSpans(selectionStart, selectionStart, ForegroundColorSpan.class);
        final StyleSpan[] styleSpans = editable.getSpans(selectionStart, selectionStart, StyleSpan.class);
        final UnderlineSpan[] underlineSpans = editable.getSpans(selectionStart, selectionStart, UnderlineSpan.class);
        final StrikethroughSpan[] strikethroughSpans = editable.getSpans(selectionStart, selectionStart, StrikethroughSpan.class);
        final AbsoluteSizeSpan[] sizeSpans = editable.getSpans(selectionStart, selectionStart, AbsoluteSizeSpan.class);

        // Each span type is judged only by its first span in getSpans order. The empty query range
        // at the caret also returns spans that start or end exactly there, which is what lets the
        // end check match.
        if (colorSpans != null && colorSpans.length > 0) {
            ForegroundColorSpan foregroundColorSpan = colorSpans[0];
            int flag = editable.getSpanFlags(foregroundColorSpan);
            // For example, two color spans at the caret whose first is EXCLUSIVE_EXCLUSIVE return
            // false, even if neither ends at the caret.
            if (colorSpans.length >= 2 && flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                return false;
            }
            if (flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                int end = editable.getSpanEnd(foregroundColorSpan);
                if (end == selectionStart) {
                    return false;
                }
            }
        }

        if (styleSpans != null && styleSpans.length > 0) {
            StyleSpan styleSpan = styleSpans[0];
            int flag = editable.getSpanFlags(styleSpan);
            if (styleSpans.length >= 2 && flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                return false;
            }
            if (flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                int end = editable.getSpanEnd(styleSpan);
                if (end == selectionStart) {
                    return false;
                }
            }
        }

        if (underlineSpans != null && underlineSpans.length > 0) {
            UnderlineSpan underlineSpan = underlineSpans[0];
            int flag = editable.getSpanFlags(underlineSpan);
            if (underlineSpans.length >= 2 && flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                return false;
            }
            if (flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                int end = editable.getSpanEnd(underlineSpan);
                if (end == selectionStart) {
                    return false;
                }
            }
        }

        if (strikethroughSpans != null && strikethroughSpans.length > 0) {
            StrikethroughSpan strikethroughSpan = strikethroughSpans[0];
            int flag = editable.getSpanFlags(strikethroughSpan);
            if (strikethroughSpans.length >= 2 && flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                return false;
            }
            if (flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                int end = editable.getSpanEnd(strikethroughSpan);
                if (end == selectionStart) {
                    return false;
                }
            }
        }

        if (sizeSpans != null && sizeSpans.length > 0) {
            AbsoluteSizeSpan sizeSpan = sizeSpans[0];
            int flag = editable.getSpanFlags(sizeSpan);
            if (sizeSpans.length >= 2 && flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                return false;
            }
            if (flag == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                int end = editable.getSpanEnd(sizeSpan);
                if (end == selectionStart) {
                    return false;
                }
            }
        }
        // Reached only when none of the five span types triggered a false result.
        return true;
    }
}
