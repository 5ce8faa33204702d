/*
 * Carries block quotes, the RichQuoteSpan built by createSpan, across line breaks. applySpan
 * extends a quote covering start to end over the quote spans of the following line and removes
 * those spans. If the character after end has no quote, it instead drops the quote and calls the
 * inherited applyStyle. QuoteSpanBounds supplies the earliest start and latest end of the
 * following spans. Quotes are set SPAN_INCLUSIVE_INCLUSIVE, so text typed at either edge joins
 * them.
 */
package com.zennonex.memento.widget.editor.alignment;

import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Spanned;

import com.zennonex.memento.widget.editor.SectionEditText;
import com.zennonex.memento.widget.editor.span.RichQuoteSpan;

public class QuoteFormatter extends BlockStyle {

    @Override
    protected void applySpan(SectionEditText editText, Editable editable, ParcelableSpan span, int start, int end) {
        // At least two characters must follow end; with length 21 and end 20 nothing changes.
        if (editable.length() <= end + 1) {
            return;
        }

        //处理跨行的问题
        final RichQuoteSpan[] nextSpans = editable.getSpans(end, end + 1, RichQuoteSpan.class);
        if (nextSpans == null || nextSpans.length == 0) {
            // With no quote after end, span is detached and applyStyle takes over.
            editable.removeSpan(span);
            applyStyle(editText);
            return;
        }

        final QuoteSpanBounds spanBounds = new QuoteSpanBounds(editable, nextSpans).computeBounds();
        final RichQuoteSpan earliest = spanBounds.getEarliest();
        final RichQuoteSpan latest = spanBounds.getLatest();

        //下一行的段落选中  新建span
        final int earliestStart = editable.getSpanStart(earliest);
        final int earliestEnd = editable.getSpanEnd(latest);

        // Width of the next line's quote past end is added to end; for example end 20 with next
        // spans covering 21 to 30 gives spanEnd 29.
        int spanEnd = end + (earliestEnd - Math.max(earliestStart, end));
        // The following spans are removed, then every other quote between start and spanEnd, so
        // the one span alone covers the merged lines.
        for (RichQuoteSpan nextSpan : nextSpans) {
            editable.removeSpan(nextSpan);
        }

        final RichQuoteSpan[] spans = editable.getSpans(start, spanEnd, RichQuoteSpan.class);
        for (RichQuoteSpan quoteSpan : spans) {
            editable.removeSpan(quoteSpan);
        }
        editable.setSpan(span, start, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    protected ParcelableSpan createSpan() {
        return new RichQuoteSpan();
    }

    private static class QuoteSpanBounds {
        private Editable text;
        private RichQuoteSpan[] spans;
        private RichQuoteSpan earliestSpan;
        private RichQuoteSpan latestSpan;

        private QuoteSpanBounds(Editable editable,
                                RichQuoteSpan... spans) {
            this.text = editable;
            this.spans = spans;
        }

        private RichQuoteSpan getEarliest() {
            return earliestSpan;
        }

        private RichQuoteSpan getLatest() {
            return latestSpan;
        }

        /**
         * Needs at least one span, because spans[0] is read first; ties keep the earlier element.
         */
        private QuoteSpanBounds computeBounds() {
            earliestSpan = spans[0];
            latestSpan = spans[0];
            if (spans.length > 0) {
                int earliestStart = text.getSpanStart(earliestSpan);
                int lastEnd = text.getSpanEnd(earliestSpan);
                for (RichQuoteSpan span : spans) {
                    int start = text.getSpanStart(span);
                    int end = text.getSpanEnd(span);
                    if (start < earliestStart) {
                        earliestStart = start;
                        earliestSpan = span;
                    }
                    if (end > lastEnd) {
                        lastEnd = end;
                        latestSpan = span;
                    }
                }
            }
            return this;
        }
    }
}
