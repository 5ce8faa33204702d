/*
 * Keeps right alignment fitted to the sections of a SectionEditText while text is typed, split and
 * merged. Right alignment here is an AlignmentSpan.Standard with ALIGN_OPPOSITE, as built by
 * createSpan. After an edit, applyAlignment checks the alignment spans that overlap the edited
 * range. Depending on where the caret or range sits, it rebuilds the section's span, carries it
 * onto a line through applySpanToLine or applySpan, or hands off to onSectionChanged.
 * clearAlignment and clearAlignmentAt remove bullet and alignment spans from a section, then call
 * the inherited applyStyle or applyStyleAt. Section offsets are read again after each insert or
 * delete, because those shift every later offset.
 */
package com.zennonex.memento.widget.editor.alignment;

import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import com.zennonex.memento.widget.editor.SectionEditText;
import com.zennonex.memento.widget.editor.range.RangeUtils;
import com.zennonex.memento.widget.editor.span.RichBulletSpan;

public class AlignmentFormatter extends BlockStyle {

    /**
     * Runs for an offset start inside the current section. It first trims the following section
     * down to its last alignment span. Then, if the text before start has no alignment span or its
     * first one is ALIGN_NORMAL, every alignment span in the section is replaced by one new span
     * over the whole section. A section holding no alignment span at all stays unaligned.
     */
    @Override
    protected void onSectionChanged(SectionEditText editText, int start) {
        int sectionStart = sectionStartOf(editText);
        int sectionEnd = sectionEndOf(editText);
        int sectionIndex = editText.getSectionIndex();
        final Editable editable = editText.getText();

        // The spans between the section start and start decide below whether the section keeps its
        // present alignment.
        AlignmentSpan.Standard[] currentPrevSpans = editable.getSpans(sectionStart, start, AlignmentSpan.Standard.class);
        // Any exception while reading or trimming the following section is printed and ignored, so
        // the steps below still run.
        try {
            int nextSectionStart = editText.getSectionStartOffset(sectionIndex + 1);
            int nextSectionEnd = editText.getSectionEndOffset(sectionIndex + 1);
            if (nextSectionStart <= nextSectionEnd) {
                AlignmentSpan.Standard[] nextSpans = editable.getSpans(nextSectionStart, nextSectionEnd, AlignmentSpan.Standard.class);

                // Removes every element of nextSpans but the last, so the following section keeps
                // a single alignment span; with zero or one span nothing changes.
                if (nextSpans != null && nextSpans.length > 1) {
                    for (int i = 0; i < nextSpans.length - 1; i++) {
                        AlignmentSpan.Standard nextSpan = nextSpans[i];
                        editable.removeSpan(nextSpan);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the first span has any alignment other than ALIGN_NORMAL, the section is left as it
        // is.
        if (currentPrevSpans != null && currentPrevSpans.length > 0) {
            AlignmentSpan.Standard spanFront = currentPrevSpans[0];
            Layout.Alignment alignment = spanFront.getAlignment();
            if (alignment != Layout.Alignment.ALIGN_NORMAL) {
                return;
            }
        }
        AlignmentSpan.Standard[] spans = editable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
        // With no alignment span in the section there is nothing to rebuild, so none is created.
        if (spans == null || spans.length == 0) {
            return;
        }
        for (AlignmentSpan.Standard span : spans) {
            editable.removeSpan(span);
        }

        ParcelableSpan span = createSpan();
        // The new span is set only when both range checks accept the section bounds; otherwise the
        // section ends up with no alignment span.
        if (isValidRange(sectionStart, sectionEnd) && !RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
            // SPAN_EXCLUSIVE_INCLUSIVE lets characters typed at the section end extend the span,
            // while text inserted at its start stays outside it.
            editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Stretches span, which covered start to end, over the alignment of the following line. The
     * current section loses its bullet and alignment spans first. At the end span is attached
     * again, or it is dropped and replaced through applyStyle when the character after end carries
     * no alignment.
     */
    @Override
    protected void applySpan(SectionEditText editText, Editable editable, ParcelableSpan span, int start, int end) {
        int sectionStart = sectionStartOf(editText);
        int sectionEnd = sectionEndOf(editText);
        //去掉rich bullet和alignment span
        RichBulletSpan[] richBulletSpans = editable.getSpans(sectionStart, sectionEnd, RichBulletSpan.class);
        if (richBulletSpans != null && richBulletSpans.length > 0) {
            for (RichBulletSpan richBulletSpan : richBulletSpans) {
                editable.removeSpan(richBulletSpan);
            }
        }
        final AlignmentSpan.Standard[] alignmentSpans = editable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
        if (alignmentSpans != null && alignmentSpans.length > 0) {
            for (AlignmentSpan.Standard alignmentSpan : alignmentSpans) {
                editable.removeSpan(alignmentSpan);
            }
        }

        // At least two characters must follow end. For example, length 11 with end 10 returns
        // here, leaving the section without bullet or alignment spans.
        if (editable.length() <= end + 1) {
            return;
        }

        //处理跨行的问题
        final AlignmentSpan.Standard[] nextSpans = editable.getSpans(end, end + 1, AlignmentSpan.Standard.class);
        if (nextSpans == null || nextSpans.length == 0) {
            // removeSpan does nothing for a span that is not attached, so this also works when the
            // removal above already detached span.
            editable.removeSpan(span);
            applyStyle(editText);
            return;
        }

        // The earliest start and latest end among the next line's spans bound the text the merged
        // span must reach.
        final AlignmentSpanBounds spanBounds = new AlignmentSpanBounds(editable, nextSpans).computeBounds();
        final AlignmentSpan.Standard earliest = spanBounds.getEarliest();
        final AlignmentSpan.Standard latest = spanBounds.getLatest();

        //下一行的段落选中  新建span
        final int earliestStart = editable.getSpanStart(earliest);
        final int earliestEnd = editable.getSpanEnd(latest);

        // spanEnd adds the whole width of the next line's alignment to end. For example, end 20
        // with next spans from 21 to 30 gives 20 + 9 = 29, and spans from 15 to 30 would give 35.
        int spanEnd = end + (earliestEnd - earliestStart);
        // The next line's spans, and any others between start and spanEnd, are removed first so
        // that span alone covers the merged range.
        for (AlignmentSpan.Standard nextSpan : nextSpans) {
            editable.removeSpan(nextSpan);
        }

        final AlignmentSpan.Standard[] spans = editable.getSpans(start, spanEnd, AlignmentSpan.Standard.class);
        for (AlignmentSpan.Standard alignmentSpan : spans) {
            editable.removeSpan(alignmentSpan);
        }
        // On a range RangeUtils rejects, span stays detached and the merged lines have no
        // alignment span.
        if (RangeUtils.isInvalidRange(start, spanEnd)) {
            return;
        }
        //右对齐直接复制到编辑段落
        editable.setSpan(span, start, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Clears bullets and alignment from the section at sectionIndex and calls applyStyleAt for it.
     * Returns true only when neither the section nor the range just before it holds an alignment
     * span; every other path returns false.
     */
    public boolean clearAlignmentAt(SectionEditText editText, int sectionIndex) {
        int sectionStart = editText.getSectionStartOffset(sectionIndex);
        int sectionEnd = editText.getSectionEndOffset(sectionIndex);
        final Editable editable = editText.getText();
        //去掉rich bullet和alignment span
        RichBulletSpan[] richBulletSpans = editable.getSpans(sectionStart, sectionEnd, RichBulletSpan.class);
        if (richBulletSpans != null && richBulletSpans.length > 0) {
            for (RichBulletSpan richBulletSpan : richBulletSpans) {
                editable.removeSpan(richBulletSpan);
            }
        }
        final AlignmentSpan.Standard[] alignmentSpans = editable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
        if (alignmentSpans == null || alignmentSpans.length == 0) {
            //检查前一个paragraph结尾的alignment
            final AlignmentSpan.Standard[] prevAlignmentSpans = editable.getSpans(sectionStart - 2,
                    sectionStart - 1, AlignmentSpan.Standard.class);
            // The range sectionStart - 2 to sectionStart - 1 lies at the end of the previous
            // paragraph. With no alignment span there, the section just gets applyStyleAt.
            if (prevAlignmentSpans == null || prevAlignmentSpans.length <= 0) {
                applyStyleAt(editText, sectionIndex);
                return true;
            }
            // When several spans overlap that range, the last one getSpans returns is used.
            AlignmentSpan.Standard prevAlignmentSpan = prevAlignmentSpans[prevAlignmentSpans.length - 1];
            if (prevAlignmentSpan != null) {
                final int st = editable.getSpanStart(prevAlignmentSpan);
                final int en = editable.getSpanEnd(prevAlignmentSpan);
                // getSpanStart and getSpanEnd give -1 for a span that is not in the text, and such
                // a span is not reshaped.
                if (!RangeUtils.hasNegative(st, en)) {
                    final char prevChar = RangeUtils.charAtSafe(editable, en - 1);
                    // A span whose last character is a newline is shortened by one so it stops
                    // before that newline. For example, a span from 5 to 12 with '\n' at 11 is set
                    // again from 5 to 11.
                    if (prevChar == '\n') {
                        editable.removeSpan(prevAlignmentSpan);
                        if (!RangeUtils.isInvalidRange(st, en - 1)) {
                            editable.setSpan(prevAlignmentSpan, st, en - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
                applyStyleAt(editText, sectionIndex);
            }
        } else {
            // When the section holds alignment, all of its alignment spans are removed and
            // applyStyleAt runs; this path returns false.
            for (AlignmentSpan.Standard alignmentSpan : alignmentSpans) {
                editable.removeSpan(alignmentSpan);
            }
            applyStyleAt(editText, sectionIndex);
        }
        return false;
    }

    /**
     * Runs the same steps as clearAlignmentAt for the current section, bounded by sectionStartOf
     * and sectionEndOf and finished with applyStyle. It gives the same true and false results.
     */
    public boolean clearAlignment(SectionEditText editText) {
        int sectionStart = sectionStartOf(editText);
        int sectionEnd = sectionEndOf(editText);
        final Editable editable = editText.getText();
        //去掉rich bullet和alignment span
        RichBulletSpan[] richBulletSpans = editable.getSpans(sectionStart, sectionEnd, RichBulletSpan.class);
        if (richBulletSpans != null && richBulletSpans.length > 0) {
            for (RichBulletSpan richBulletSpan : richBulletSpans) {
                editable.removeSpan(richBulletSpan);
            }
        }
        final AlignmentSpan.Standard[] alignmentSpans = editable.getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
        if (alignmentSpans == null || alignmentSpans.length == 0) {
            //检查前一个paragraph结尾的alignment
            final AlignmentSpan.Standard[] prevAlignmentSpans = editable.getSpans(sectionStart - 2,
                    sectionStart - 1, AlignmentSpan.Standard.class);
            if (prevAlignmentSpans == null || prevAlignmentSpans.length <= 0) {
                applyStyle(editText);
                return true;
            }
            AlignmentSpan.Standard prevAlignmentSpan = prevAlignmentSpans[prevAlignmentSpans.length - 1];
            if (prevAlignmentSpan != null) {
                final int st = editable.getSpanStart(prevAlignmentSpan);
                final int en = editable.getSpanEnd(prevAlignmentSpan);
                if (!RangeUtils.hasNegative(st, en)) {
                    final char prevChar = RangeUtils.charAtSafe(editable, en - 1);
                    // Same trim as in clearAlignmentAt: a previous span ending in '\n' loses that
                    // last character.
                    if (prevChar == '\n') {
                        editable.removeSpan(prevAlignmentSpan);
                        if (!RangeUtils.isInvalidRange(st, en - 1)) {
                            editable.setSpan(prevAlignmentSpan, st, en - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
                applyStyle(editText);
            }
        } else {
            for (AlignmentSpan.Standard alignmentSpan : alignmentSpans) {
                editable.removeSpan(alignmentSpan);
            }
            applyStyle(editText);
        }
        return false;
    }

    /**
     * Re-fits right alignment after an edit covering start to end; spans are read from
     * editText.getEditableText() and changed through editable. With no alignment span over the
     * edit, only an edit at the current section start matters. Otherwise every overlapping span
     * must be ALIGN_OPPOSITE, and the method then handles a leading zero-width space, a range
     * ending in a newline, and a caret at a span's start, at its end or inside it.
     */
    public void applyAlignment(SectionEditText editText, Editable editable, int start, int end) {
        final AlignmentSpan.Standard[] alignmentSpans = editText.getEditableText().getSpans(start, end, AlignmentSpan.Standard.class);
        if (alignmentSpans == null || alignmentSpans.length == 0) {
            // index is the section that contains start, while sectionStart belongs to the current
            // section; the rebuild runs only when the two meet at start.
            final int index = editText.getSectionIndexAt(start);
            //非右对齐的style  start = section start  直接转换为alignment span
            int sectionStart = editText.getSectionStart();
            if (sectionStart == start) {
                int sectionEnd = editText.getSectionEndOffset(index);
                //去除当前段落所有span
                final AlignmentSpan.Standard[] spans = editText.getEditableText().getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
                // A section with no alignment span is not given one here.
                if (spans == null || spans.length == 0) {
                    return;
                }
                for (AlignmentSpan.Standard span : spans) {
                    editable.removeSpan(span);
                }
                ParcelableSpan span = createSpan();
                if (RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
                    return;
                }
                editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        //右对齐的style
        else {
            // Stops at the first span that is not ALIGN_OPPOSITE, so the rest runs only when each
            // overlapping span is right-aligned.
            for (AlignmentSpan.Standard alignmentSpan : alignmentSpans) {
                if (alignmentSpan.getAlignment() != Layout.Alignment.ALIGN_OPPOSITE) {
                    return;
                }
            }

            int index = editText.getSectionIndexAt(start);
            //当前段落start
            int sectionStart = editText.getSectionStart();
            int sectionEnd = editText.getSectionEndOffset(index);
            int removed = 0;

            // When the text from the section start up to start begins with U+200B, the overlapping
            // spans are dropped and that one character is deleted. A new span then covers the
            // section's re-read bounds.
            if (sectionStart <= start) {
                final CharSequence charSequence = editable.subSequence(sectionStart, start);
                if (charSequence != null && charSequence.toString().startsWith("\u200B")) {
                    for (AlignmentSpan.Standard span : alignmentSpans) {
                        editable.removeSpan(span);
                    }
                    //先清掉前面的零宽字符
                    RangeUtils.deleteRange(editable, sectionStart, sectionStart + 1);
                    // removed records the one-character shift so that start and end can be moved
                    // back below.
                    removed = 1;
                    ParcelableSpan span = createSpan();

                    // Both bounds are read again because the deletion shortened the section by one
                    // character.
                    sectionStart = editText.getSectionStart();
                    sectionEnd = editText.getSectionEndOffset(index);
                    if (!RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
                        editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            // An edit that begins exactly at the section start replaces the overlapping spans with
            // one new span over the section.
            if (sectionStart == start) {
                for (AlignmentSpan.Standard span : alignmentSpans) {
                    editable.removeSpan(span);
                }
                ParcelableSpan span = createSpan();
                if (!RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
                    editable.setSpan(span, sectionStart, sectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Moves the edit range back by the deleted character. For example, start 8 and end 12
            // become 7 and 11.
            start -= removed;
            end -= removed;

            // A non-empty range whose last character is '\n' is decided by the last overlapping
            // span; any other non-empty range ends the method here.
            if (end > start) {
                final char endChar = editable.charAt(end - 1);
                if (endChar == '\n') {
                    int last = alignmentSpans.length - 1;
                    if (last > -1) {
                        AlignmentSpan.Standard alignmentSpan = alignmentSpans[last];
                        int st = editable.getSpanStart(alignmentSpan);
                        int en = editable.getSpanEnd(alignmentSpan);

                        CharSequence charSequence = editable.subSequence(st, en);
                        // When isSingleChar accepts the span's text, the span and that text are
                        // both removed and nothing else runs.
                        if (isSingleChar(charSequence)) {
                            editable.removeSpan(alignmentSpan);
                            if (isValidRange(st, en)) {
                                RangeUtils.deleteRange(editable, st, en);
                            }
                            return;
                        }
                        //最后一个span的范围小于 endEdit 需要补span
                        if (end > st) {
                            applySpanToLine(editText, alignmentSpan, start, end);
                        }
                        applyStyle(editText);
                        removeEmptyAlignmentSpans(editText);
                        return;
                    }
                }
                return;
            }

            // From here on the range is empty, meaning a caret at start, and earliest becomes the
            // overlapping span with the smallest start.
            AlignmentSpan.Standard earliest = alignmentSpans[0];
            if (alignmentSpans.length > 0) {
                final AlignmentSpanBounds spanBounds = new AlignmentSpanBounds(editable, alignmentSpans).computeBounds();
                earliest = spanBounds.getEarliest();
            }

            //先设置当前段落第一个alignSpan
            int st = editable.getSpanStart(earliest);
            int en = editable.getSpanEnd(earliest);
            // A span with no width gives nothing to fit.
            if (st >= en) {
                return;
            }

            // A caret at the span's start changes nothing.
            if (start == st) {
                return;
            }

            // A caret at the span's end extends the span over the next line through applySpan. The
            // exceptions are the end of the text, and a following newline with no alignment span
            // at the caret.
            if (start == en) {
                if (editable.length() <= start) {
                    return;
                }
                final char endChar = editable.charAt(start);
                if (endChar == '\n') {
                    final AlignmentSpan.Standard[] nextAlignmentSpans = editable.getSpans(start, start, AlignmentSpan.Standard.class);
                    //下一行有alignSpan
                    if (nextAlignmentSpans.length > 0) {
                        applySpan(editText, editable, earliest, st, en);
                    }
                    return;
                } else {
                    applySpan(editText, editable, earliest, st, en);
                    return;
                }
            }
            // A caret strictly inside the span re-fits the whole section through onSectionChanged.
            if (start > st && end < en) {
                onSectionChanged(editText, start);
                return;
            }
            return;
        }
    }

    /**
     * Gives alignmentSpan to the section before the one getSectionIndexAt reports for end, after
     * clearing that section's other alignment spans. If that section is empty, U+200B is first
     * inserted at start so the span has a character to cover, and the section bounds are read
     * again.
     */
    private void applySpanToLine(SectionEditText editText, AlignmentSpan.Standard alignmentSpan,
                                 int start, int end) {
        Editable editable = editText.getEditableText();
        int next = editText.getSectionIndexAt(end) - 1;
        int ns = editText.getSectionStartOffset(next);
        int ne = editText.getSectionEndOffset(next);

        if (ns == ne) {
            //空段落先插入一个零宽字符
            editable.insert(start, "\u200B");
            ns = editText.getSectionStartOffset(next);
            ne = editText.getSectionEndOffset(next);
        }
        final AlignmentSpan.Standard[] afterAlignSpans = editable.getSpans(ns, ne, AlignmentSpan.Standard.class);
        // Setting a span that is already attached moves it, so alignmentSpan leaves its old range.
        if (afterAlignSpans.length > 0) {
            for (AlignmentSpan.Standard afterAlignSpan1 : afterAlignSpans) {
                editable.removeSpan(afterAlignSpan1);
            }
        }
        if (isValidRange(ns, ne) && !RangeUtils.isInvalidRange(ns, ne)) {
            editable.setSpan(alignmentSpan, ns, ne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Only acts when the previous section holds two or more spans, and removes the zero-length ones,
     * leaving non-empty spans in place.
     */
    private void removeEmptyAlignmentSpans(SectionEditText editText) {
        int index = editText.getSectionIndex();
        // Section 0 has no previous section.
        if (index == 0) return;
        final int st = editText.getSectionStartOffset(index - 1);
        final int en = editText.getSectionEndOffset(index - 1);
        final Editable editable = editText.getText();
        final AlignmentSpan.Standard[] prevSpans = editable.getSpans(st, en, AlignmentSpan.Standard.class);
        if (prevSpans == null || prevSpans.length <= 1) {
            return;
        }
        for (AlignmentSpan.Standard span : prevSpans) {
            if (editable.getSpanStart(span) == editable.getSpanEnd(span)) {
                editable.removeSpan(span);
            }
        }
    }

    /**
     * Every span this formatter creates is right-aligned: ALIGN_OPPOSITE is the trailing edge,
     * which is the right side in left-to-right text.
     */
    @Override
    protected ParcelableSpan createSpan() {
        return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
    }

    /**
     * Finds, among a non-empty set of spans, the one that starts earliest and the one that ends
     * latest in text. computeBounds must run before either getter, since both return null until
     * then.
     */
    private static class AlignmentSpanBounds {
        private Editable text;
        private AlignmentSpan.Standard[] spans;
        private AlignmentSpan.Standard earliestSpan;
        private AlignmentSpan.Standard latestSpan;

        private AlignmentSpanBounds(Editable editable,
                                    AlignmentSpan.Standard... spans) {
            this.text = editable;
            this.spans = spans;
        }

        private AlignmentSpan.Standard getEarliest() {
            return earliestSpan;
        }

        private AlignmentSpan.Standard getLatest() {
            return latestSpan;
        }

        /**
         * spans must hold at least one element, because spans[0] is read first; ties keep the
         * earlier array element. For example, spans at 3 to 8, 1 to 5 and 2 to 10 give earliest 1
         * to 5 and latest 2 to 10.
         */
        private AlignmentSpanBounds computeBounds() {
            earliestSpan = spans[0];
            latestSpan = spans[0];
            if (spans.length > 0) {
                int earliestStart = text.getSpanStart(earliestSpan);
                int lastEnd = text.getSpanEnd(earliestSpan);
                for (AlignmentSpan.Standard span : spans) {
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
