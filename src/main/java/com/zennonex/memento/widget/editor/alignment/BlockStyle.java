/*
 * Applies section-wide span styles to the text of a SectionEditText and keeps alignment spans
 * consistent after edits. Subclasses supply the span through createSpan; applyStyle and
 * applyStyleAt look up a section's offsets, insert a zero-width space if the section is empty,
 * drop a trailing newline from the range and attach the span. The static onTextDeleted and
 * removeStyles run after edits: the first tidies alignment spans and trailing zero-width spaces
 * around the cursor section, the second strips bullet and quote spans and reassigns alignment
 * across a multi-line range.
 */
package com.zennonex.memento.widget.editor.alignment;

import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.QuoteSpan;

import com.zennonex.memento.widget.editor.SectionEditText;
import com.zennonex.memento.widget.editor.range.RangeUtils;
import com.zennonex.memento.widget.editor.span.RichBulletSpan;

/**
 * Base for styles applied to whole sections of a {@link SectionEditText}.
 */
public abstract class BlockStyle {

    /**
     * @param type the sequence to check
     * @return true if the sequence consists of exactly one character
     */
    protected boolean isSingleChar(CharSequence type) {
        return type.length() == 1;
    }

    /**
     * Unlike RangeUtils.isInvalidRange, an empty range such as (5, 5) counts as valid here.
     */
    protected static boolean isValidRange(int start, int end) {
        return start >= 0 && end >= 0 && start <= end;
    }

    /**
     * Styles the section holding the editor's current section offsets, so the section is looked up
     * when the call runs, not passed in.
     */
    protected void applyStyle(SectionEditText sectionEditText) {
        int start = sectionStartOf(sectionEditText);
        int end = sectionEndOf(sectionEditText);
        Editable eText = sectionEditText.getText();

        // An empty section has nothing a span can cover and would fail the range check below, so a
        // zero-width space is inserted; for an empty section at offset 10 the lookup then gives
        // 10..11.
        if (start == end) {
            eText.insert(start, "\u200b");

            // Update offsets
            start = sectionStartOf(sectionEditText);
            // Offsets are read again because the insertion changed the buffer.
            end = sectionEndOf(sectionEditText);
        }

        // An end of 0 leaves no characters to style, and end - 1 below would be negative.
        if (end < 1) {
            return;
        }

        // The last char ('\n') of buffer is not supposed to be included
        // in the style range.
        if (RangeUtils.charAtSafe(eText, end - 1) == '\n') {
            // For a section 10..15 whose char at 14 is '\n', the span covers 10..14; charAtSafe
            // returns a space outside the buffer, so no trimming happens there.
            --end;
        }

        ParcelableSpan customSpans = createSpan();
        if (!RangeUtils.isInvalidRange(start, end)) {
            // EXCLUSIVE_INCLUSIVE makes text typed at the section's end join the span, while text
            // typed before its start does not.
            eText.setSpan(customSpans, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Same steps as applyStyle, but the section is chosen by the given section index instead of
     * the current selection.
     */
    protected void applyStyleAt(SectionEditText sectionEditText, int position) {
        int start = sectionEditText.getSectionStartOffset(position);
        int end = sectionEditText.getSectionEndOffset(position);
        Editable eText = sectionEditText.getText();

        if (start == end) {
            eText.insert(start, "\u200b");

            // Update offsets
            start = sectionEditText.getSectionStartOffset(position);
            end = sectionEditText.getSectionEndOffset(position);
        }

        if (end < 1) {
            return;
        }

        // The last char ('\n') of buffer is not supposed to be included
        // in the style range.
        if (RangeUtils.charAtSafe(eText, end - 1) == '\n') {
            --end;
        }

        ParcelableSpan customSpans = createSpan();
        if (!RangeUtils.isInvalidRange(start, end)) {
            eText.setSpan(customSpans, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Hook for subclasses; here it does nothing.
     */
    protected void onSectionChanged(SectionEditText sectionEditText, int sectionIndex) {
    }

    /**
     * Called once per apply; each call should return a new span, since one span object can be
     * attached to only one range at a time.
     */
    protected abstract ParcelableSpan createSpan();

    protected abstract void applySpan(SectionEditText sectionEditText, Editable eText,
                                      ParcelableSpan customSpans, int s, int e);

    /**
     * Acts only when start equals end, that is after a deletion that left a collapsed cursor; s
     * and e are the current section's offsets.
     */
    public static void onTextDeleted(SectionEditText sectionEditText, Editable text, int start, int end) {
        if (start == end) {
            int s = sectionEditText.getSectionStart();
            int e = sectionEditText.getSectionEnd();
            CharSequence ch = text.subSequence(s, e);
            if (ch != null) {
                String temp = ch.toString();

                //单条的内容 处理这行的region
                AlignmentSpan.Standard[] alignStandards = text.getSpans(s, e,
                        AlignmentSpan.Standard.class);
                // For an emptied section, only alignment spans that have become zero-length or are
                // no longer attached (offset -1) are removed, then the method ends.
                if (TextUtils.isEmpty(temp)) {

                    if (alignStandards != null && alignStandards.length > 0) {
                        for (AlignmentSpan.Standard a : alignStandards) {
                            int startL = text.getSpanStart(a);
                            int endL = text.getSpanEnd(a);
                            if(startL == endL || startL < 0 || endL < 0){
                                text.removeSpan(a);
                            }
                        }
                    }

                    return;
                }

                if(temp.length() == 0){
                    return;
                }

                // Re-apply the previous section's alignment to that section alone
                // when it spans a line break.
                int currentSectionIndex = sectionEditText.getSectionIndex();
                // The first section has no previous section to fix.
                if(currentSectionIndex > 0){
                    int previousStart = sectionEditText.getSectionStartOffset(currentSectionIndex-1);
                    int previousEnd = sectionEditText.getSectionEndOffset(currentSectionIndex-1);

                    AlignmentSpan.Standard[] align = text.getSpans(previousStart, previousEnd,
                            AlignmentSpan.Standard.class);
                    if (align != null && align.length > 0) {
                        for(AlignmentSpan.Standard a : align){
                            int startL = text.getSpanStart(a);
                            int endL = text.getSpanEnd(a);
                            // A span covering text that contains a line break has spread past one
                            // section; it is removed and the last span found is set back over the
                            // previous section's bounds only.
                            CharSequence lineText = text.subSequence(startL, endL);
                            if(lineText != null && lineText.toString().contains("\n")){
                                text.removeSpan(a);
                                if (!RangeUtils.isInvalidRange(previousStart, previousEnd)) {
                                    text.setSpan(align[align.length - 1], previousStart, previousEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                            }
                        }
                    }

                }

                // The edit-delete flag is set on the editor while trailing zero-width spaces are
                // deleted and cleared once the new section bounds are read.
                sectionEditText.setEditDelete(true);
                // Strip trailing zero-width spaces from a section that also has other text.
                if (temp.contains("\u200b")
                        && temp.replaceAll("\u200b", "").length() != 0
                        && temp.endsWith("\u200b")) {
                    int endTemp = temp.length();
                    for (int i = endTemp; i >= 0;) {
                        if (i == 0) {
                            break;
                        }
                        String tempH = temp.substring(i - 1, i);
                        if ("\u200b".equals(tempH)) {
                            // Trailing zero-width spaces are removed from the end backwards.
                            RangeUtils.deleteRange(text, s + i - 1, s + i);
                            i--;
                        } else {
                            break;
                        }
                    }
                }


                // Re-read because the deletions above shifted the section end.
                int start2 = sectionEditText.getSectionStart();
                int end2 = sectionEditText.getSectionEnd();
                sectionEditText.setEditDelete(false);

                // Drop empty or invalid alignment spans in the current section.
                AlignmentSpan.Standard[] alignStandards2 = text.getSpans(start2, end2,
                        AlignmentSpan.Standard.class);
                AlignmentSpan.Standard[] alignStandards1 = text.getSpans(start2, end,
                        AlignmentSpan.Standard.class);

                if (alignStandards2 != null && alignStandards2.length > 0) {
                    for (AlignmentSpan.Standard a : alignStandards2) {
                        int startL = text.getSpanStart(a);
                        int endL = text.getSpanEnd(a);
                        // When no alignment span lies between start2 and the deletion offset end,
                        // every alignment span in the section is removed, not only empty or
                        // detached ones.
                        if(startL == endL
                                || alignStandards1 == null
                                || alignStandards1.length == 0
                                || startL < 0
                                || endL < 0){
                            text.removeSpan(a);
                        }
                    }
                }


                if (alignStandards1 != null && alignStandards1.length > 0) {
                    for (AlignmentSpan.Standard a : alignStandards1) {
                        int startL = text.getSpanStart(a);
                        int endL = text.getSpanEnd(a);
                        if(startL == endL
                                || startL < 0
                                || endL < 0){
                            text.removeSpan(a);
                        }
                    }
                }

                try {
                    // Any exception thrown while looking up or trimming the next section is
                    // printed and the method then returns normally.
                    int currentSectionNext1 = sectionEditText.getSectionIndex() + 1;
                    int currentStartNext1 = sectionEditText.getSectionStartOffset(currentSectionNext1);
                    int currentEndNext1 = sectionEditText.getSectionEndOffset(currentSectionNext1);

                    // Keep only the last alignment span of the next section.
                    if(currentStartNext1 <= currentEndNext1){
                        AlignmentSpan.Standard[] alignStandard3 = text.getSpans(currentStartNext1, currentEndNext1,
                                AlignmentSpan.Standard.class);
                        // Every span except the last one in the array returned by getSpans is
                        // removed, so the next section keeps a single alignment.
                        if(alignStandard3 != null && alignStandard3.length > 1){
                            for(int i=0; i<alignStandard3.length - 1; i++){
                                text.removeSpan(alignStandard3[i]);
                            }
                        }
                    }

                } catch (Exception ex){
                    ex.printStackTrace();
                }

            }

        }
    }

    /**
     * Reshapes styles after an edit over a range that crosses sections: bullet and quote spans are
     * dropped and each section in the range gets a single alignment span.
     */
    public static void removeStyles(SectionEditText SectionEditText, Editable text, int start, int end) {
        if (start > end) {
            // Swaps the bounds without a temporary: for start 7, end 3 it gives end 10, start 3,
            // end 7.
            end += start;
            start = end - start;
            end = end - start;
        }
        // The checks below limit the work to ranges of at least two characters that contain a line
        // break and end within the text.
        if (text.length() == 0 ||  text.length() < end) {
            return;
        }

        CharSequence temCh = text.subSequence(start, end);

        if (temCh == null) {
            return;
        }

        String temTe = temCh.toString();
        if (TextUtils.isEmpty(temTe)) {
            return;
        }
        if (temTe.length() == 1) {
            return;
        }
        if (!temTe.contains("\n")) {
            return;
        }

        // startLine and endLine are the section indices holding the two range ends; startS..endE
        // spans from the first section's start to the last section's end.
        int startLine = SectionEditText.getSectionIndexAt(start);
        int endLine = SectionEditText.getSectionIndexAt(end);

        int startS = SectionEditText.getSectionStartOffset(startLine);
        int endS = SectionEditText.getSectionStartOffset(endLine);
        int endE = SectionEditText.getSectionEndOffset(endLine);

        // Every RichBulletSpan and QuoteSpan in the covered sections is removed with no
        // replacement.
        RichBulletSpan[] bulletSpan = text.getSpans(startS, endE, RichBulletSpan.class);

        if (bulletSpan != null && bulletSpan.length > 0) {
            for (RichBulletSpan b : bulletSpan) {
                text.removeSpan(b);
            }
        }

        QuoteSpan[] quoteSpan = text.getSpans(startS, endE, QuoteSpan.class);
        if (quoteSpan != null && quoteSpan.length > 0) {
            for (QuoteSpan b : quoteSpan) {
                text.removeSpan(b);
            }
        }

        // The section after the range keeps only its last alignment span, as in onTextDeleted;
        // errors are printed and work goes on.
        int currentSectionNext = endLine + 1;

        try {
            int currentStartNext = SectionEditText.getSectionStartOffset(currentSectionNext);
            int currentEndNext = SectionEditText.getSectionEndOffset(endLine + 1);

            // Keep only the last alignment span of the following section.
            if(currentStartNext <= currentEndNext){
                AlignmentSpan.Standard[] alignStandard3 = text.getSpans(currentStartNext, currentEndNext,
                        AlignmentSpan.Standard.class);
                if(alignStandard3 != null && alignStandard3.length > 1){
                    for(int i=0; i<alignStandard3.length - 1; i++){
                        text.removeSpan(alignStandard3[i]);
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        // alignStandards1 holds the last section's spans, alignStandards all spans over the
        // sections, and currAlign those between the first section's start and the range start.
        AlignmentSpan.Standard[] alignStandards1 = text.getSpans(endS,
                endE, AlignmentSpan.Standard.class);
        AlignmentSpan.Standard[] alignStandards = text.getSpans(startS,
                endE, AlignmentSpan.Standard.class);
        // With no alignment in the covered sections there is nothing to reassign.
        if (alignStandards == null || alignStandards.length == 0) {
            return;
        }


        // The first span found and the section where it starts are kept so it can be reattached
        // below.
        AlignmentSpan.Standard currentAlign = alignStandards[0];

        int position = SectionEditText.getSectionIndexAt(text.getSpanStart(currentAlign));

        AlignmentSpan.Standard[] currAlign = text.getSpans(startS, start,
                AlignmentSpan.Standard.class);

        //remove span
        for (AlignmentSpan.Standard a : alignStandards) {
            text.removeSpan(a);
        }

        // When no alignment lies before the range start in the first section, all alignment spans
        // in the range stay removed.
        if(currAlign == null || currAlign.length == 0){
            return;
        }

        //remove span
        for (AlignmentSpan.Standard a : currAlign) {
            text.removeSpan(a);
        }


        // 去掉最后一个对齐标签
        if (alignStandards1 != null && alignStandards1.length > 0) {
            for (AlignmentSpan.Standard a : alignStandards1) {
                text.removeSpan(a);
            }
        }


        // The first span found is reattached over its own whole section when that section is not
        // the range's first one.
        if (position != startLine) {
            int temp_s = SectionEditText.getSectionStartOffset(position);
            int temp_e = SectionEditText.getSectionEndOffset(position);
            //添加第一个对齐属性
            if (!RangeUtils.isInvalidRange(temp_s, temp_e)) {
                text.setSpan(currentAlign, temp_s, temp_e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // Sections startLine up to but not including endLine each get a new span with the first
        // section's alignment; for sections 2..4, sections 2 and 3 get it and section 4 is handled
        // below.
        AlignmentSpan.Standard a = currAlign[0];
        //添加所有新的对齐标签
        for(int lin = startLine; lin < endLine; ++lin) {
            int s = SectionEditText.getSectionStartOffset(lin);
            int e = SectionEditText.getSectionEndOffset(lin);
            if (!RangeUtils.isInvalidRange(s, e)) {
                text.setSpan(new AlignmentSpan.Standard(a.getAlignment()), s, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        if(alignStandards1 == null || alignStandards1.length == 0){
            return;
        }

        // The last section gets back its own first alignment span, now stretched over the whole
        // section.
        AlignmentSpan.Standard alt = alignStandards1[0];
        //添加最后一个对齐属性
        int s = endS;
        int e = endE;
        if (!RangeUtils.isInvalidRange(s, e)) {
            text.setSpan(alt, s, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Shared by applyStyle for the first and second offset lookups, before and after any inserted
     * zero-width space.
     */
    protected static int sectionStartOf(SectionEditText sectionEditText) {
        return sectionEditText.getSectionStart();
    }

    protected static int sectionEndOf(SectionEditText sectionEditText) {
        return sectionEditText.getSectionEnd();
    }
}
