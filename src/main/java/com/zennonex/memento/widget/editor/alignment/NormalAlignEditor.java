/*
 * Handles ALIGN_NORMAL alignment for a SectionEditText, mostly by taking alignment spans away
 * rather than adding them. The remove methods clear every bullet and alignment span of one section
 * and report whether none was there. updateNormalAlignment is given a changed range. It drops a
 * normal span found there, or, for an empty range, prunes, reshapes or clears spans through
 * applySpan and onSectionChanged. SpanBounds picks the span that starts first and the one that
 * ends last.
 */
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
 * Block style whose span is an ALIGN_NORMAL AlignmentSpan.Standard; the span that applySpan moves
 * is set SPAN_EXCLUSIVE_INCLUSIVE.
 */
public class NormalAlignEditor extends BlockStyle{

    public NormalAlignEditor() {
        super();
    }

    /**
     * Strips every alignment span, of any alignment, and every bullet from the section at
     * sectionIndex, and applies no new style. Returns true only if the section had no alignment
     * span.
     */
    public boolean removeNormalAt(SectionEditText editor, int sectionIndex) {
        int sectionStartPos = editor.getSectionStartOffset(sectionIndex);
        int sectionEndPos = editor.getSectionEndOffset(sectionIndex);
        Editable editable = editor.getText();

        AlignmentSpan.Standard[] alignSpans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                AlignmentSpan.Standard.class);
        // bullets of the section are removed as well
        RichBulletSpan[] Spans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                RichBulletSpan.class);
        if (Spans != null && Spans.length > 0) {
            for (RichBulletSpan span : Spans) {
                editable.removeSpan(span);
            }
        }
        boolean isNoNormal = false;

        if (alignSpans != null && alignSpans.length != 0) {
            // Remove the existing alignment styles in range
            for (AlignmentSpan.Standard span : alignSpans) {
                editable.removeSpan(span);
            }
        } else {
            isNoNormal = true;
        }
        return isNoNormal;
    }

    /**
     * Same as removeNormalAt for the section from sectionStartOf to sectionEndOf.
     */
    public boolean removeNormal(SectionEditText editor) {
        int sectionStartPos = sectionStartOf(editor);
        int sectionEndPos = sectionEndOf(editor);
        Editable editable = editor.getText();

        AlignmentSpan.Standard[] alignSpans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                AlignmentSpan.Standard.class);

        // bullets of the section are removed as well
        RichBulletSpan[] Spans = editable.getSpans(
                sectionStartPos,
                sectionEndPos,
                RichBulletSpan.class);
        if (Spans != null && Spans.length > 0) {
            for (RichBulletSpan span : Spans) {
                editable.removeSpan(span);
            }
        }

        boolean isNoNormal = false;

        if (alignSpans != null && alignSpans.length != 0) {
            // Remove the existing alignment styles in range
            for (AlignmentSpan.Standard span : alignSpans) {
                editable.removeSpan(span);
            }
        } else {
            isNoNormal = true;
        }
        return isNoNormal;
    }

    /**
     * If any span in the changed range is ALIGN_NORMAL, the first such span is removed and the
     * call ends, leaving the others. Otherwise only an empty range is handled, using the span that
     * starts earliest.
     */
    public void updateNormalAlignment(SectionEditText editor, Editable editable, int sectionStartPos, int sectionEndPos) {
        AlignmentSpan.Standard[] spans = editor.getEditableText().getSpans(sectionStartPos, sectionEndPos, AlignmentSpan.Standard.class);
        if (spans == null || spans.length == 0) {
            return;
        }
        for (AlignmentSpan.Standard span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                // remove the current normal
                editable.removeSpan(span);
                return;
            }
        }
        // A non-empty range with no normal span changes nothing.
        if (sectionEndPos <= sectionStartPos) {
            AlignmentSpan.Standard earliestSpan = spans[0];
            if (spans.length > 0) {
                SpanBounds bounds = new SpanBounds(editable, spans).compute();
                earliestSpan = bounds.getEarliestStart();
            }

            int start = editable.getSpanStart(earliestSpan);
            int end = editable.getSpanEnd(earliestSpan);
            if (start < end) {
                // At the span start, every span over the position and the next character whose
                // alignment is not normal is removed.
                if (sectionStartPos == start) {
                    // The next character must exist, so text shorter than sectionEndPos + 1 ends
                    // the call.
                    if (editable.length() < (sectionEndPos + 1)) {
                        return;
                    }
                    spans = editable.getSpans(sectionStartPos, sectionEndPos + 1, AlignmentSpan.Standard.class);
                    if (spans == null || spans.length == 0) {
                        return;
                    }
                    for (AlignmentSpan.Standard span : spans) {
                        if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
                            editable.removeSpan(span);
                        }
                    }
                } else if (sectionStartPos == end) {
                    // At the span end, applySpan reshapes the span unless the text ends here;
                    // before a '\n' it runs only when an alignment span also touches the position.
                    // Strictly inside the span, onSectionChanged handles the section.
                    if (editable.length() > sectionStartPos) {
                        if (editable.charAt(sectionStartPos) == '\n') {
                            if (editable.getSpans(sectionStartPos, sectionStartPos, AlignmentSpan.Standard.class).length > 0) {
                                applySpan(editor, editable, earliestSpan, start, end);
                            }
                        } else {
                            applySpan(editor, editable, earliestSpan, start, end);
                        }
                    }
                } else if (sectionStartPos > start && sectionEndPos < end) {
                    onSectionChanged(editor, sectionStartPos);
                }
            }
        }
    }

    /**
     * Trims the next section to its last alignment span. It then removes every alignment span of
     * the current section when none lies between the section start and spanLocation, or when the
     * first one there is ALIGN_NORMAL. A first span of another alignment leaves the section as it
     * is. No normal span is set here; the section is left without alignment spans.
     */
    @Override
    protected void onSectionChanged(SectionEditText editor, int spanLocation) {
        int sectionStartPos = sectionStartOf(editor);
        int sectionEndPos = sectionEndOf(editor);
        int sectionIndex = editor.getSectionIndex();
        Editable editable = editor.getText();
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
                    // Only the last span in the array from getSpans survives.
                    for (int i = 0; i < existingSpans.length - 1; i++) {
                        editable.removeSpan(existingSpans[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlignmentSpan.Standard alignmentSpan[] = editable.getSpans(sectionStartPos, spanLocation, AlignmentSpan.Standard.class);
        if (alignmentSpan == null || alignmentSpan.length == 0) {
        	alignmentSpan = editable.getSpans(sectionStartPos, sectionEndPos, AlignmentSpan.Standard.class);
            if (alignmentSpan == null || alignmentSpan.length == 0) {
                return;
            }
            for (AlignmentSpan.Standard span : alignmentSpan) {
                editable.removeSpan(span);
            }
            return;
        }
        if (alignmentSpan.length > 0 && alignmentSpan[0].getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
        	return;
        }
        alignmentSpan = editable.getSpans(sectionStartPos, sectionEndPos, AlignmentSpan.Standard.class);
        if (alignmentSpan == null || alignmentSpan.length == 0) {
            return;
        }
        for (AlignmentSpan.Standard span : alignmentSpan) {
            editable.removeSpan(span);
        }
    }
    
    /**
     * Called from updateNormalAlignment with the earliest span and its start and end, and removes
     * the current section's bullets first. With no alignment span between the section start and
     * spanLocation, it removes only ALIGN_NORMAL spans from sectionEndPos to the section end.
     * Otherwise span moves to start at spanLocation with the combined length of the spans after
     * sectionEndPos: start 10 and following spans from 15 to 22 give [10,17).
     */
    @Override
    protected void applySpan(SectionEditText editor, Editable editable, ParcelableSpan span, int spanLocation, int sectionEndPos) {
        int sectionStartPos = sectionStartOf(editor);
        int sectionEndPos1 = sectionEndOf(editor);
        RichBulletSpan[] bulletSpans = editable.getSpans(sectionStartPos, sectionEndPos1, RichBulletSpan.class);
        if (bulletSpans != null && bulletSpans.length > 0) {
            for (RichBulletSpan span1 : bulletSpans) {
                editable.removeSpan(span1);
            }
        }
        AlignmentSpan.Standard alignmentSpans[] = editable.getSpans(sectionStartPos, spanLocation, AlignmentSpan.Standard.class);
        if (alignmentSpans == null || alignmentSpans.length == 0) {
        	AlignmentSpan.Standard[] spans2 = editable.getSpans(sectionEndPos, sectionEndPos1, AlignmentSpan.Standard.class);
            if (spans2 != null && spans2.length > 0) {
                for (AlignmentSpan.Standard span2 : spans2) {
                    if (span2.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
                        editable.removeSpan(span2);
                    }
                }
            }
            return;
        } else {
            // Needs at least two characters starting at sectionEndPos; otherwise nothing more
            // changes.
            if (editable.length() <= (sectionEndPos + 1)) {
                return;
            }
        	alignmentSpans = editable.getSpans(sectionEndPos, sectionEndPos + 1, AlignmentSpan.Standard.class);
            if (alignmentSpans == null || alignmentSpans.length == 0) {
                return;
            }

            AlignmentSpan.Standard earliestSpan = alignmentSpans[0];
            AlignmentSpan.Standard latestSpan = alignmentSpans[0];
            if (alignmentSpans.length > 0) {
                SpanBounds bounds = new SpanBounds(editable, alignmentSpans).compute();
                earliestSpan = bounds.getEarliestStart();
                latestSpan = bounds.getLatestEnd();
            }

            int start = editable.getSpanStart(earliestSpan);
            int end = editable.getSpanEnd(latestSpan);

            int newSectionStartPos = spanLocation;
            int newSectionEndPos = newSectionStartPos + (end - start);
            for (AlignmentSpan.Standard s : alignmentSpans) {
                editable.removeSpan(s);
            }

            // Spans already in the target range are removed so span does not overlap them.
            alignmentSpans = editable.getSpans(newSectionStartPos, newSectionEndPos, AlignmentSpan.Standard.class);
            for (AlignmentSpan.Standard s : alignmentSpans) {
                editable.removeSpan(s);
            }

            if (!(isValidRange(newSectionStartPos, newSectionEndPos))) {
                return;
            }
            if (RangeUtils.isInvalidRange(newSectionStartPos, newSectionEndPos)) {
                return;
            }
            editable.setSpan(span, newSectionStartPos, newSectionEndPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    @Override
    protected ParcelableSpan createSpan() {
        return new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
    }

    /**
     * Finds the span with the smallest start and the one with the largest end among those given;
     * both are null until compute runs.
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
         * Strict comparisons keep the earlier array entry on ties.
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
