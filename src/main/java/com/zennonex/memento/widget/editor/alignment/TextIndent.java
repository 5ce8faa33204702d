/*
 * Toggles or spreads a paragraph indent that lives in the text itself as leading ideographic
 * spaces, not as a span; applySpan does nothing and createSpan returns null. toggleIndent,
 * toggleIndentAt and indentRange first scan the section's AlignmentSpan.Standard spans. They back
 * off on any alignment other than ALIGN_NORMAL, so they leave centered or opposite-aligned
 * sections unchanged. The two toggles flip the current or an indexed section and report the new
 * state. indentRange reacts to a replaced range containing a newline, and isIndented reads the
 * current section's state.
 */
package com.zennonex.memento.widget.editor.alignment;

import android.text.Editable;
import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;

import com.zennonex.memento.widget.editor.SectionEditText;
import com.zennonex.memento.widget.editor.range.RangeUtils;

// An indent is two ideographic spaces (U+3000) at the start of a section.
public class TextIndent extends BlockStyle {

  /**
   * Returns true when the section ends up indented, and false when an indent was removed or
   * alignment blocked the change. Example: a section "Hi" gets two spaces inserted and returns
   * true. A section starting with one space gets one more, completing the pair.
   */
  public boolean toggleIndent(SectionEditText editText) {
    final int start = editText.getSectionStart();
    final int end = editText.getSectionEnd();
    final Editable editable = editText.getEditableText();

    AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
    if (spans != null && spans.length > 0) {
      for (AlignmentSpan.Standard span : spans) {
        if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
          return false;
        }
      }
    }

    boolean state;
    // An empty section always receives a full two-space indent.
    if (start == end) {
      editable.insert(start, "\u3000\u3000");
      state = true;
    } else {
      CharSequence sequence = editable.subSequence(start, end);
      if (sequence == null) {
        state = false;
      } else {
        String str = sequence.toString();
        // Checked before the single-space case, because a two-space prefix also starts with one
        // space.
        if (str.startsWith("\u3000\u3000")) {
          state = false;
          RangeUtils.deleteRange(editable, start, start + 2);
        } else if (str.startsWith("\u3000")) {
          state = true;
          editable.insert(start, "\u3000");
        } else {
          state = true;
          editable.insert(start, "\u3000\u3000");
        }
      }
    }

    return state;
  }

  /**
   * Same toggle as toggleIndent, but for the section at index, using getSectionStartOffset and
   * getSectionEndOffset instead of the current section.
   */
  public boolean toggleIndentAt(SectionEditText editText, int index) {
    final int start = editText.getSectionStartOffset(index);
    final int end = editText.getSectionEndOffset(index);
    final Editable editable = editText.getEditableText();

    AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
    if (spans != null && spans.length > 0) {
      for (AlignmentSpan.Standard span : spans) {
        if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
          return false;
        }
      }
    }

    boolean state;
    if (start == end) {
      editable.insert(start, "\u3000\u3000");
      state = true;
    } else {
      CharSequence sequence = editable.subSequence(start, end);
      if (sequence == null) {
        state = false;
      } else {
        String str = sequence.toString();
        if (str.startsWith("\u3000\u3000")) {
          state = false;
          RangeUtils.deleteRange(editable, start, start + 2);
        } else if (str.startsWith("\u3000")) {
          state = true;
          editable.insert(start, "\u3000");
        } else {
          state = true;
          editable.insert(start, "\u3000\u3000");
        }
      }
    }

    return state;
  }

  public void indentRange(SectionEditText editText, Editable editable, int replaceFrom,
      int replaceTo) {
    // XOR swap so that replaceFrom <= replaceTo; equal values are left as they are.
    if (replaceFrom > replaceTo) {
      replaceFrom ^= replaceTo;
      replaceTo ^= replaceFrom;
      replaceFrom ^= replaceTo;
    }

    // Empty text or a range reaching past the end returns here, before subSequence could throw.
    if (editable.length() == 0 || editable.length() < replaceTo) return;
    CharSequence sequence = editable.subSequence(replaceFrom, replaceTo);
    if (sequence == null) return;
    String str = sequence.toString();
    // Only replacements containing a newline can create new sections, so all others return.
    if (TextUtils.isEmpty(str) || !str.contains("\n")) return;
    int start = editText.getSectionStart();
    int end = editText.getSectionEnd();

    AlignmentSpan.Standard[] spans = editable.getSpans(start, end, AlignmentSpan.Standard.class);
    if (spans != null && spans.length > 0) {
      for (AlignmentSpan.Standard span : spans) {
        if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
          return;
        }
      }
    }

    // A lone newline: the current section goes through applyIndent only when the previous section
    // is indented. Example: the previous section starts with two spaces and the current one is
    // empty, so two spaces are inserted at its start.
    if ("\n".equals(str)) {
      if (hasPreviousIndent(editText, editable)) {
        applyIndent(editable, sequence, start, end);
      }
    } else {
      int from = editText.getSectionIndexAt(replaceFrom);
      int to = editText.getSectionIndexAt(replaceTo);

      if (from == to) {
        applyIndent(editable, editable.subSequence(start, end), start, end);
      } else {
        // A replacement spanning several sections: the first section decides. If it is indented,
        // every section from from to to gets ensureIndent, which only adds spaces; a negative from
        // index skips this.
        boolean firstSectionEnabled = from >= 0
            && isRangeIndented(editable, editText.getSectionStartOffset(from),
            editText.getSectionEndOffset(from));

        if (firstSectionEnabled) {
          for (int index = from; index <= to; index++) {
            int sectionStart = editText.getSectionStartOffset(index);
            int sectionEnd = editText.getSectionEndOffset(index);
            if (sectionStart <= sectionEnd) {
              CharSequence source = editable.subSequence(sectionStart, sectionEnd);
              ensureIndent(editable, source, sectionStart, sectionEnd);
            }
          }
        }
      }
    }
  }

  /**
   * True only when the section before the current one starts with two ideographic spaces and has
   * no alignment other than ALIGN_NORMAL; the first section has no predecessor and yields false.
   */
  private boolean hasPreviousIndent(SectionEditText editText, Editable editable) {
    boolean hasIndent = false;

    int index = editText.getSectionIndex();
    if (index == 0) return false;

    int from = editText.getSectionStartOffset(index - 1);
    int to = editText.getSectionEndOffset(index - 1);

    AlignmentSpan.Standard[] spans = editable.getSpans(from, to, AlignmentSpan.Standard.class);
    if (spans != null && spans.length > 0) {
      for (AlignmentSpan.Standard span : spans) {
        if (span.getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
          return false;
        }
      }
    }

    if (from != to) {
      CharSequence cs = editable.subSequence(from, to);
      if (cs != null) {
        String str = cs.toString();
        hasIndent = !TextUtils.isEmpty(str) && str.startsWith("\u3000\u3000");
      }
    }
    return hasIndent;
  }

  public boolean isIndented(SectionEditText editText) {
    int start = editText.getSectionStart();
    int end = editText.getSectionEnd();
    Editable editable = editText.getEditableText();
    return isRangeIndented(editable, start, end);
  }

  /**
   * An empty range is never indented; only the two-character prefix is tested.
   */
  private boolean isRangeIndented(Editable editable, int start, int end) {
    boolean enabled = false;
    if (start != end) {
      CharSequence cs = editable.subSequence(start, end);
      if (cs != null) {
        String str = cs.toString();
        enabled = !TextUtils.isEmpty(str) && str.startsWith("\u3000\u3000");
      }
    }
    return enabled;
  }

  /**
   * Toggles the indent: removes a full two-space prefix, completes a single space, or adds two
   * spaces; an empty range gets two.
   */
  private void applyIndent(Editable editable, CharSequence sequence, int start, int end) {
    if (start == end) {
      editable.insert(start, "\u3000\u3000");
    } else if (sequence != null) {
      String str = sequence.toString();
      if (str.startsWith("\u3000\u3000")) {
        RangeUtils.deleteRange(editable, start, start + 2);
      } else if (str.startsWith("\u3000")) {
        editable.insert(start, "\u3000");
      } else {
        editable.insert(start, "\u3000\u3000");
      }
    }
  }

  /**
   * Like applyIndent but never removes spaces: a section already starting with two spaces is left
   * alone, so repeated calls change nothing more.
   */
  private void ensureIndent(Editable editable, CharSequence sequence, int start, int end) {
    if (start == end) {
      editable.insert(start, "\u3000\u3000");
    } else if (sequence != null) {
      String str = sequence.toString();
      if (!str.startsWith("\u3000\u3000")) {
        if (str.startsWith("\u3000")) {
          editable.insert(start, "\u3000");
        } else {
          editable.insert(start, "\u3000\u3000");
        }
      }
    }
  }

  /**
   * Indentation is stored as characters, not spans, so this override does nothing.
   */
  @Override protected void applySpan(SectionEditText edit, Editable editable, ParcelableSpan aSpan,
      int from, int to) {
  }

  /**
   * No span type represents the indent, so null is returned.
   */
  @Override protected ParcelableSpan createSpan() {
    return null;
  }
}
