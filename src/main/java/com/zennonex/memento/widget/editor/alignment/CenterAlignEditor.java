package com.zennonex.memento.widget.editor.alignment;

import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.style.AlignmentSpan;

import com.zennonex.memento.widget.editor.SectionEditText;
import com.zennonex.memento.widget.editor.range.RangeUtils;
import com.zennonex.memento.widget.editor.span.RichBulletSpan;

/**
 * Block style whose span is a center AlignmentSpan.Standard; spans set here use
 * SPAN_EXCLUSIVE_INCLUSIVE, so text typed at a span's end joins it while text typed at its start
 * does not.
 */
public class CenterAlignEditor extends BlockStyle {

    public CenterAlignEditor() {
        super();
    }

    /**
     * Clears the bullets and alignment spans of the section at sectionIndex and restyles it
     * through applyStyleAt. Returns true only when the section had no alignment span and none
     * touches the two characters before the section start; every other path returns false.
     */
    public boolean removeCenterAt(SectionEditText editor, int sectionIndex) {
        int sectionStartPos = editor.getSectionStartOffset(sectionIndex);
        int sectionEndPos = editor.getSectionEndOffset(sectionIndex);
        Editable editable = editor.getText();

        RichBulletSpan[] Spans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                RichBulletSpan.class);
        if (Spans != null && Spans.length > 0) {
            for (RichBulletSpan span : Spans) {
                editable.removeSpan(span);
            }
        }
        AlignmentSpan.Standard[] existingSpans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                AlignmentSpan.Standard.class);

        if (existingSpans != null && existingSpans.length != 0) {
            // Remove the existing center styles in range
            for (AlignmentSpan.Standard span : existingSpans) {
                editable.removeSpan(span);
            }
            applyStyleAt(editor, sectionIndex);
        } else {
            // look at the alignment at the end of the previous section
            AlignmentSpan.Standard[] previousSpans = editable.getSpans(
                    sectionStartPos - 2,
                    sectionStartPos - 1,
                    AlignmentSpan.Standard.class);
            // With no span at the end of the previous section there is nothing to shorten, so the
            // section is styled and true reported.
            if (previousSpans == null || previousSpans.length <= 0) {
                applyStyleAt(editor, sectionIndex);
                return true;
            }
            AlignmentSpan.Standard previousSpan = previousSpans[previousSpans.length - 1];
            if (previousSpan != null) {
                int spanStart = editable.getSpanStart(previousSpan);
                int spanEnd = editable.getSpanEnd(previousSpan);
                // A previous-section span whose last covered character is the newline is shortened
                // by one, so under SPAN_EXCLUSIVE_INCLUSIVE it stops short of this section: a span
                // over "ab\n" at [0,3) is set again at [0,2). If RangeUtils rejects the shorter
                // range, the span stays removed.
                if (!RangeUtils.isInvalidRange(spanStart, spanEnd)
                        && RangeUtils.charAtSafe(editable, spanEnd - 1) == '\n') {
                    editable.removeSpan(previousSpan);
                    if (!RangeUtils.isInvalidRange(spanStart, spanEnd - 1)) {
                        spanEnd--;
                        editable.setSpan(previousSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                applyStyleAt(editor, sectionIndex);
            }
        }
        return false;
    }

    /**
     * Same steps and return value as removeCenterAt, but for the section given by sectionStartOf
     * and sectionEndOf, restyled through applyStyle.
     */
    public boolean removeCenter(SectionEditText editor) {
        int sectionStartPos = sectionStartOf(editor);
        int sectionEndPos = sectionEndOf(editor);
        Editable editable = editor.getText();

        RichBulletSpan[] Spans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                RichBulletSpan.class);
        if (Spans != null && Spans.length > 0) {
            for (RichBulletSpan span : Spans) {
                editable.removeSpan(span);
            }
        }
        AlignmentSpan.Standard[] existingSpans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                AlignmentSpan.Standard.class);

        if (existingSpans != null && existingSpans.length != 0) {
            // Remove the existing center styles in range
            for (AlignmentSpan.Standard span : existingSpans) {
                editable.removeSpan(span);
            }
            applyStyle(editor);
        } else {
            // look at the alignment at the end of the previous section
            AlignmentSpan.Standard[] previousSpans = editable.getSpans(
                    sectionStartPos - 2,
                    sectionStartPos - 1,
                    AlignmentSpan.Standard.class);
            if (previousSpans == null || previousSpans.length <= 0) {
                applyStyle(editor);
                return true;
            }
            AlignmentSpan.Standard previousSpan = previousSpans[previousSpans.length - 1];
            if (previousSpan != null) {
                int spanStart = editable.getSpanStart(previousSpan);
                int spanEnd = editable.getSpanEnd(previousSpan);
                if (!RangeUtils.isInvalidRange(spanStart, spanEnd)
                        && RangeUtils.charAtSafe(editable, spanEnd - 1) == '\n') {
                    editable.removeSpan(previousSpan);
                    if (!RangeUtils.isInvalidRange(spanStart, spanEnd - 1)) {
                        spanEnd--;
                        editable.setSpan(previousSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                applyStyle(editor);
            }
        }
        return false;
    }

    public void updateCenterAlignment(SectionEditText editor, Editable editable, int sectionStartPos, int sectionEndPos) {
        AlignmentSpan.Standard[] spans = editor.getEditableText().getSpans(sectionStartPos, sectionEndPos, AlignmentSpan.Standard.class);
        if (spans != null && spans.length != 0) {
            for (AlignmentSpan.Standard span : spans) {
                // One span of another alignment in the range makes this editor leave the range
                // alone.
                if (span.getAlignment() != Layout.Alignment.ALIGN_CENTER) {
                    return;
                }
            }
            // sectionStart comes from getSectionStart() with no index, while sectionEnd is looked
            // up for the section that contains sectionStartPos.
            int sectionIndex = editor.getSectionIndexAt(sectionStartPos);
            // get the start position of the section
            int sectionStart = editor.getSectionStart();
            // and the end position of the section
            int sectionEnd = editor.getSectionEndOffset(sectionIndex);
            // a leading '\u200B' before the position is dropped and the section centered again
            int removed = 0;
            if (sectionStart <= sectionStartPos) {
                CharSequence subSequence = editable.subSequence(sectionStart, sectionStartPos);
                if (subSequence != null && subSequence.toString().startsWith("\u200B")) {
                    for (AlignmentSpan.Standard centerSpan : spans) {
                        editable.removeSpan(centerSpan);
                    }
                    // remove the character of '\u200B'
                    RangeUtils.deleteRange(editable, sectionStart, sectionStart + 1);
                    // Every offset after the deleted character moves left by one; removed carries
                    // that shift to the range checks below.
                    removed = 1;
                    ParcelableSpan textSpan = createSpan();
                    // re calculate the start position of the section
                    sectionStart = editor.getSectionStart();
                    sectionEnd = editor.getSectionEndOffset(sectionIndex);
                    // set the center style of the section
                    if (!RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
                        editable.setSpan(textSpan, sectionStart, sectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            // At a section start, the spans found for the range are swapped for one new center
            // span over the whole section, so the section is covered by a single span.
            if (sectionStart == sectionStartPos) {
                // remove other center alignment
                for (AlignmentSpan.Standard span : spans) {
                    editable.removeSpan(span);
                }
                // set current center alignment
                ParcelableSpan textSpan = createSpan();
                if (!RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
                    editable.setSpan(textSpan, sectionStart, sectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            sectionStartPos -= removed;
            sectionEndPos -= removed;
            // A non-empty range ending in '\n' means a line break now lies inside centered text;
            // only the last span in the array is handled, and the method returns afterwards.
            if (sectionEndPos > sectionStartPos) {
                if (editable.charAt(sectionEndPos - 1) == '\n') {
                    int length = spans.length;
                    int index = length - 1;
                    if (index > -1) {
                        AlignmentSpan.Standard span = spans[index];
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // A span covering one character, as isSingleChar judges it, is removed
                        // together with its text. Otherwise it is moved by extendSpan, the current
                        // section is restyled and empty spans left in the previous section are
                        // trimmed.
                        if (isSingleChar(editable.subSequence(spanStart, spanEnd))) {
                            editable.removeSpan(span);
                            RangeUtils.deleteRange(editable, spanStart, spanEnd);
                        } else {
                            // extendSpan runs only when the range end lies past the span start.
                            if (sectionEndPos > spanStart) {
                                extendSpan(editor, span, sectionStartPos, sectionEndPos);
                            }
                            applyStyle(editor);
                            trimPreviousSection(editor);
                        }
                        return;
                    }
                }
            } else {
                // Empty range: the decisions below use the span that starts earliest among those
                // found.
                AlignmentSpan.Standard earliestStart = spans[0];
                if (spans.length > 0) {
                    SpanBounds bounds = new SpanBounds(editable, spans).compute();
                    earliestStart = bounds.getEarliestStart();
                }

                int spanStart = editable.getSpanStart(earliestStart);
                int spanEnd = editable.getSpanEnd(earliestStart);
                // Empty spans and a position at the span start change nothing. At the span end,
                // applySpan reshapes the span unless the text ends there; if the next character is
                // '\n', it does so only when an alignment span also touches that point. Strictly
                // inside the span, onSectionChanged rebuilds the section.
                if (spanStart < spanEnd && sectionStartPos != spanStart) {
                    if (sectionStartPos == spanEnd) {
                        if (editable.length() > sectionStartPos) {
                            if (editable.charAt(sectionStartPos) == '\n') {
                                if (editable.getSpans(sectionStartPos, sectionStartPos, AlignmentSpan.Standard.class).length > 0) {
                                    applySpan(editor, editable, earliestStart, spanStart, spanEnd);
                                }
                            } else {
                                applySpan(editor, editable, earliestStart, spanStart, spanEnd);
                            }
                        }
                    } else if (sectionStartPos > spanStart && sectionEndPos < spanEnd) {
                        onSectionChanged(editor, sectionStartPos);
                    }
                }
            }
            return;
        }
        // No span overlaps the range: only if it begins at the current section start are that
        // section's alignment spans, of any alignment, replaced by one center span.
        int sectionIndex = editor.getSectionIndexAt(sectionStartPos);
        int sectionStart = editor.getSectionStart();
        if (sectionStart == sectionStartPos) {
            int sectionEnd = editor.getSectionEndOffset(sectionIndex);
            AlignmentSpan.Standard[] alignmentSpans = editor.getEditableText().getSpans(sectionStart, sectionEnd, AlignmentSpan.Standard.class);
            if (alignmentSpans == null || alignmentSpans.length == 0) {
                return;
            }
            for (AlignmentSpan.Standard alignmentSpan : alignmentSpans) {
                editable.removeSpan(alignmentSpan);
            }
            ParcelableSpan span = createSpan();
            if (RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
                return;
            }
            editable.setSpan(span, sectionStart, sectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    private void extendSpan(SectionEditText editor, AlignmentSpan.Standard span, int sectionStartPos, int sectionEndPos) {
        AlignmentSpan.Standard replacedSpance;
        Editable editable;
        editable = editor.getEditableText();
        int sectionIndex = editor.getSectionIndexAt(sectionEndPos) - 1;
        int sectionStart = editor.getSectionStartOffset(sectionIndex);
        int sectionEnd = editor.getSectionEndOffset(sectionIndex);
        if (sectionStart == sectionEnd) {
            editable.insert(sectionStartPos, "\u200B");
            sectionStart = editor.getSectionStartOffset(sectionIndex);
            sectionEnd = editor.getSectionEndOffset(sectionIndex);
        }
        // remove the other alignment styles of the section
        replacedSpance = span;
        AlignmentSpan.Standard[] spans = editable.getSpans(
                sectionStart,
                sectionEnd,
                AlignmentSpan.Standard.class);
        if (spans.length > 0) {
            for (AlignmentSpan.Standard s : spans) {
                editable.removeSpan(s);
            }
        }

        if (RangeUtils.isInvalidRange(sectionStart, sectionEnd)) {
            return;
        }
        editable.setSpan(replacedSpance, sectionStart, sectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * In the section before the current one, when more than one alignment span exists, all
     * zero-width ones are removed; non-empty spans are kept.
     */
    private void trimPreviousSection(SectionEditText editor) {
        Editable editable = editor.getText();
        int sectionIndex = editor.getSectionIndex();
        // The first section has no predecessor to trim.
        if (sectionIndex == 0) {
            return;
        }
        int previousSectionIndex = sectionIndex - 1;
        int start = editor.getSectionStartOffset(previousSectionIndex);
        int end = editor.getSectionEndOffset(previousSectionIndex);

        AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
        if (spans != null && spans.length > 1) {
            for (AlignmentSpan.Standard s : spans) {
                if (editable.getSpanStart(s) == editable.getSpanEnd(s)) {
                    editable.removeSpan(s);
                }
            }
        }
    }

    /**
     * Rebuilds center alignment for the section given by sectionStartOf, sectionEndOf and
     * getSectionIndex. The spans before spanLocation are read before the next section is touched.
     * For example, a section [10,20) holding center spans [10,14) and [14,20) ends with one center
     * span [10,20).
     */
    @Override
    protected void onSectionChanged(SectionEditText editor, int spanLocation) {
        int sectionStartPos = sectionStartOf(editor);
        int sectionEndPos = sectionEndOf(editor);
        int sectionIndex = editor.getSectionIndex();
        Editable editable = editor.getText();

        // alignment in front of the changed position
        AlignmentSpan.Standard[] centerSpans = editable.getSpans(sectionStartPos, spanLocation, AlignmentSpan.Standard.class);

        // keep only the last alignment span of the next section
        try {
            // Any exception while reading the next section is printed and ignored, so the current
            // section is still handled.
            int start = editor.getSectionStartOffset(sectionIndex + 1);
            int end = editor.getSectionEndOffset(sectionIndex + 1);
            if (start <= end) {
                AlignmentSpan.Standard[] existingSpans = editable
                        .getSpans(start, end, AlignmentSpan.Standard.class);

                if (existingSpans != null && existingSpans.length > 1) {
                    // Every span except the last in the array from getSpans is removed.
                    for (int i = 0; i < existingSpans.length - 1; i++) {
                        editable.removeSpan(existingSpans[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty result falls through; only a first span with another alignment stops the
        // rebuild.
        if (centerSpans != null && centerSpans.length > 0 && centerSpans[0].getAlignment() != Layout.Alignment.ALIGN_CENTER) {
            return;
        }
        // re-apply a single center alignment to the current section
        centerSpans = editable.getSpans(sectionStartPos, sectionEndPos, AlignmentSpan.Standard.class);
        if (centerSpans == null || centerSpans.length == 0) {
            return;
        }
        for (AlignmentSpan.Standard span : centerSpans) {
            editable.removeSpan(span);
        }
        ParcelableSpan span = createSpan();
        if (RangeUtils.isInvalidRange(sectionStartPos, sectionEndPos)) {
            return;
        }
        editable.setSpan(span, sectionStartPos, sectionEndPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    }

    /**
     * Reshapes span after the position reached its end; in the calls from updateCenterAlignment,
     * spanLocation and sectionEndPos are the span's start and end. It removes the section's
     * bullets and any alignment spans from sectionEndPos to the section end. If no span covers the
     * character after sectionEndPos, span is dropped and the section restyled. Otherwise span is
     * set from spanLocation over the combined length of those spans: span [10,15) followed by
     * spans from 15 to 22 gives [10,17).
     */
    @Override
    protected void applySpan(SectionEditText editor, Editable editable, ParcelableSpan span, int spanLocation, int sectionEndPos) {
        if (!isValidRange(spanLocation, sectionEndPos)) {
            return;
        }
        int sectionStartPos = sectionStartOf(editor);
        int sectionEndPos1 = sectionEndOf(editor);
        // Without an alignment span between the section start and spanLocation, the method returns
        // before touching bullets or spans.
        AlignmentSpan.Standard[] spans = editable.getSpans(sectionStartPos, spanLocation, AlignmentSpan.Standard.class);
        if (spans == null || spans.length == 0) {
            return;
        }
        RichBulletSpan[] bulletSpans = editable.getSpans(sectionStartPos, sectionEndPos1, RichBulletSpan.class);
        if (bulletSpans != null && bulletSpans.length > 0) {
            for (RichBulletSpan span1 : bulletSpans) {
                editable.removeSpan(span1);
            }
        }

        AlignmentSpan.Standard[] spans2 = editable.getSpans(sectionEndPos, sectionEndPos1, AlignmentSpan.Standard.class);
        if (spans2 != null && spans2.length > 0) {
            for (AlignmentSpan.Standard span2 : spans2) {
                editable.removeSpan(span2);
            }
        }
        // Needs at least two characters starting at sectionEndPos; shorter text leaves span as it
        // is.
        if (editable.length() > (sectionEndPos + 1)) {
            spans = editable.getSpans(sectionEndPos, sectionEndPos + 1, AlignmentSpan.Standard.class);
            if (spans == null || spans.length == 0) {
                // remove span if no other characters in this section
                editable.removeSpan(span);
                applyStyle(editor);
                return;
            }

            AlignmentSpan.Standard earliestSpan = spans[0];
            AlignmentSpan.Standard latestSpan = spans[0];
            if (spans.length > 0) {
                SpanBounds bounds = new SpanBounds(editable, spans).compute();
                earliestSpan = bounds.getEarliestStart();
                latestSpan = bounds.getLatestEnd();
            }

            int start = editable.getSpanStart(earliestSpan);
            int end = editable.getSpanEnd(latestSpan);

            int newSectionStartPos = spanLocation;
            // The new end keeps the length of the following spans' combined range, not the length
            // of span itself.
            int newSectionEndPos = newSectionStartPos + (end - start);

            for (AlignmentSpan.Standard s : spans) {
                editable.removeSpan(s);
            }

            // Clearing the target range first keeps span from overlapping another alignment span
            // there.
            spans = editable.getSpans(newSectionStartPos, newSectionEndPos, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard s : spans) {
                editable.removeSpan(s);
            }

            if (isValidRange(newSectionStartPos, newSectionEndPos)) {
                if (RangeUtils.isInvalidRange(newSectionStartPos, newSectionEndPos)) {
                    return;
                }
                editable.setSpan(span, newSectionStartPos, newSectionEndPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    @Override
    protected ParcelableSpan createSpan() {
        return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * Finds, among a set of alignment spans, the one with the smallest start and the one with the
     * largest end in editable; both stay null until compute runs.
     */
    private static class SpanBounds {
        private Editable editable;
        private AlignmentSpan.Standard earliestStart;
        private AlignmentSpan.Standard latestEnd;
        private AlignmentSpan.Standard[] spans;

        private SpanBounds(Editable editable, AlignmentSpan.Standard... params) {
            this.editable = editable;
            this.spans = params;
        }

        private AlignmentSpan.Standard getEarliestStart() {
            return earliestStart;
        }

        private AlignmentSpan.Standard getLatestEnd() {
            return latestEnd;
        }

        /**
         * One pass seeded with the first span; comparisons are strict, so on a tie the earlier
         * array entry wins. For spans [3,8), [1,5) and [4,9), earliestStart is [1,5) and latestEnd
         * is [4,9).
         */
        private SpanBounds compute() {
            earliestStart = spans[0];
            latestEnd = spans[0];

            if (spans.length > 0) {
                int minStart = editable.getSpanStart(earliestStart);
                int maxEnd = editable.getSpanEnd(earliestStart);
                for (AlignmentSpan.Standard span : spans) {
                    int start = editable.getSpanStart(span);
                    int end = editable.getSpanEnd(span);
                    if (start < minStart) {
                        earliestStart = span;
                        minStart = start;
                    }
                    if (end > maxEnd) {
                        latestEnd = span;
                        maxEnd = end;
                    }
                }
            }
            return this;
        }
    }
}
