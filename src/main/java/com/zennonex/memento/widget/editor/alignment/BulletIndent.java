/*
 * Bullet-list block style: createSpan supplies a RichBulletSpan, and applySpan tidies the spans in
 * the edited section. It acts only when a bullet span already lies between the section start and
 * from. It then removes the section's standard alignment spans. If text continues past to, it
 * either reapplies the style through the base class when no bullet follows, or merges the next
 * bullet block into aSpan.
 */
package com.zennonex.memento.widget.editor.alignment;

import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.style.AlignmentSpan;

import com.zennonex.memento.widget.editor.SectionEditText;
import com.zennonex.memento.widget.editor.span.RichBulletSpan;

public class BulletIndent extends BlockStyle {

  @Override protected void applySpan(SectionEditText editText, Editable editable,
      ParcelableSpan aSpan, int from, int to) {
    int start = sectionStartOf(editText);
    int end = sectionEndOf(editText);
    RichBulletSpan[] spans = editable.getSpans(start, from, RichBulletSpan.class);

    // No bullet before from: alignment spans and bullets are left untouched.
    if (spans == null || spans.length == 0) return;

    AlignmentSpan.Standard[] alignmentSpans = editable.getSpans(start, end,
        AlignmentSpan.Standard.class);
    if (alignmentSpans != null && alignmentSpans.length > 0) {
      for (AlignmentSpan.Standard span : alignmentSpans) {
        editable.removeSpan(span);
      }
    }

    // Needs at least two characters from to onward; near the end of the text only the alignment
    // removal above has happened.
    if (editable.length() > to + 1) {
      RichBulletSpan[] nextSpans = editable.getSpans(to, to + 1,
          RichBulletSpan.class);
      if (nextSpans == null || nextSpans.length == 0) {
        editable.removeSpan(aSpan);
        applyStyle(editText);
      } else {
        // Merge the following bullet block into this one.
        SpanBounds bounds = new SpanBounds(editable, nextSpans).findBounds();
        RichBulletSpan first = bounds.getFirst();
        RichBulletSpan last = bounds.getLast();
        int from0 = editable.getSpanStart(first);
        int to0 = editable.getSpanEnd(last);
        // The span end grows by the length of the next block past to; a block from 20 to 35 adds 15.
        to += to0 - Math.max(from0, to);

        // Both the next block's spans and every bullet inside from..to are removed, so that aSpan
        // alone covers the merged range.
        for (RichBulletSpan span : nextSpans) {
          editable.removeSpan(span);
        }

        spans = editable.getSpans(from, to, RichBulletSpan.class);
        for (RichBulletSpan span : spans) {
          editable.removeSpan(span);
        }
        // INCLUSIVE_INCLUSIVE lets text typed at either edge join the bullet block.
        editable.setSpan(aSpan, from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      }
    }
  }

  /**
   * Picks the earliest-starting and the latest-ending span. Example: spans 20..28 and 25..35 give
   * first 20..28 and last 25..35, so the block spans 20..35. Strict comparisons keep the earlier
   * array entry on ties.
   */
  private static class SpanBounds {

    private Editable editable;
    private RichBulletSpan[] spans;
    private RichBulletSpan first;
    private RichBulletSpan last;

    private SpanBounds(Editable editable, RichBulletSpan... spans) {
      this.editable = editable;
      this.spans = spans;
    }

    private RichBulletSpan getFirst() {
      return first;
    }

    private RichBulletSpan getLast() {
      return last;
    }

    private SpanBounds findBounds() {
      first = spans[0];
      last = spans[0];
      if (spans.length > 0) {
        int from = editable.getSpanStart(first);
        int to = editable.getSpanEnd(first);
        for (RichBulletSpan span : spans) {
          int from0 = editable.getSpanStart(span);
          int to0 = editable.getSpanEnd(span);
          if (from0 < from) {
            first = span;
            from = from0;
          }

          if (to0 > to) {
            last = span;
            to = to0;
          }
        }
      }
      return this;
    }
  }

  @Override protected ParcelableSpan createSpan() {
    return new RichBulletSpan();
  }
}
