/*
 * Holds one character style and writes it onto a range of an Editable through applySpans. The
 * style is a color, a size, and tri-state flags for bold, italic, underline and strikethrough.
 * Color and size add a span only when non-zero. Value 2 of a tri-state flag goes to a helper that
 * collects the overlapping spans of that kind and removes them. The helper then re-adds only the
 * pieces before and after the range, so the style is cut out of the middle of longer spans.
 */
package com.zennonex.memento.widget.editor;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zennonex.memento.widget.editor.range.Range;
import com.zennonex.memento.widget.editor.range.RangeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Text style information.
 * Take cares of text spans for editor.
 */
public final class TextStyle {

  /**
   * Color for ForegroundColorSpan; 0 means no color span is added.
   */
  private int color;
  /**
   * Size in pixels, as AbsoluteSizeSpan's int constructor reads it; 0 means no size span is added.
   */
  private int fontSize;
  private int indent;
  /**
   * Tri-state, like italic, underline and strikethrough below: 0, the reset value, leaves spans
   * alone. isBold and its siblings are true only for 1, not for 2.
   */
  private int bold;
  private int italic;
  private int underline;
  private int strikethrough;
  private int level;
  private boolean enabled;
  private boolean highlighted;

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  public void setIndent(int indent) {
    this.indent = indent;
  }

  public int getBold() {
    return bold;
  }

  public void setBold(int bold) {
    this.bold = bold;
  }

  public int getItalic() {
    return italic;
  }

  public void setItalic(int italic) {
    this.italic = italic;
  }

  public int getUnderline() {
    return underline;
  }

  public void setUnderline(int underline) {
    this.underline = underline;
  }

  public int getStrikethrough() {
    return strikethrough;
  }

  public void setStrikethrough(int strikethrough) {
    this.strikethrough = strikethrough;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isUnderlined() {
    return underline == 1;
  }

  public boolean isItalic() {
    return italic == 1;
  }

  public boolean isBold() {
    return bold == 1;
  }

  public boolean isStrikethrough() {
    return strikethrough == 1;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * Clears only the values applySpans reads; indent, level, enabled and highlighted keep their
   * values.
   */
  public void reset() {
    this.color = 0;
    this.fontSize = 0;
    this.bold = 0;
    this.italic = 0;
    this.underline = 0;
    this.strikethrough = 0;
  }

  // A style value of 1 adds the span over the range, 2 clears it from the range.
  public void applySpans(Editable editable, int spanFrom, int spanTo) {
    // A negative start or an end beyond the text returns with no change; the order of spanFrom and
    // spanTo is not checked here.
    if (spanFrom < 0 || editable.length() < spanTo) return;
    try {
      if (color != 0) {
        // EXCLUSIVE_INCLUSIVE makes text typed at spanTo take on the span while text typed at
        // spanFrom does not; every span added in this class uses the same flag.
        editable.setSpan(new android.text.style.ForegroundColorSpan(color),
            spanFrom, spanTo, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      }

      if (fontSize != 0) {
        editable.setSpan(new AbsoluteSizeSpan(fontSize),
            spanFrom, spanTo,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      }

      // Any bold value other than 1 or 2 leaves existing bold spans as they are.
      if (bold == 1) {
        editable.setSpan(new StyleSpan(Typeface.BOLD), spanFrom, spanTo,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      } else if (bold == 2) {
        applyStyle(editable, Typeface.BOLD, spanFrom, spanTo);
      }

      if (italic == 1) {
        editable.setSpan(new StyleSpan(Typeface.ITALIC), spanFrom, spanTo,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      } else if (italic == 2) {
        applyStyle(editable, Typeface.ITALIC, spanFrom, spanTo);
      }

      if (underline == 1) {
        editable.setSpan(new UnderlineSpan(), spanFrom, spanTo,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      } else if (underline == 2) {
        applyUnderline(editable, spanFrom, spanTo);
      }

      if (strikethrough == 1) {
        editable.setSpan(new StrikethroughSpan(), spanFrom, spanTo,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      } else if (strikethrough == 2) {
        applyStrikethrough(editable, spanFrom, spanTo);
      }
    } catch (Exception e) {
      // An exception from any setSpan ends the whole call, so styles later in this sequence are
      // not applied.
      e.printStackTrace();
    }
  }

  /**
   * Cuts one StyleSpan style out of a range. Example: a bold span 0..10 and a call with 3..6.
   * After the swap spanTo is 3 and spanFrom is 6. The span is removed, and 0..3 and 6..10 are
   * re-added when RangeUtils accepts each pair. Styles other than BOLD and ITALIC fall to the
   * default branch and change nothing.
   */
  private void applyStyle(Editable editable, int style, int spanFrom, int spanTo) {
    switch (style) {
      case Typeface.BOLD:
      case Typeface.ITALIC: {
        // XOR swap when spanFrom <= spanTo; afterwards spanTo always holds the lower offset and
        // spanFrom the upper, the reverse of their names.
        if (spanFrom <= spanTo) {
          spanFrom ^= spanTo;
          spanTo ^= spanFrom;
          spanFrom ^= spanTo;
        }
        if (RangeUtils.isInvalidRange(spanTo, spanFrom)) return;

        StyleSpan[] spans = editable.getSpans(spanTo, spanFrom, StyleSpan.class);
        List<Range> ranges = new ArrayList<>();
        for (StyleSpan span : spans) {
          // Exact match only, so a BOLD_ITALIC span is neither removed nor split.
          if (span.getStyle() == style) {
            // Offsets are read before removeSpan, after which the Editable no longer reports a
            // position for the span.
            ranges.add(new Range(editable.getSpanStart(span), editable.getSpanEnd(span)));
            editable.removeSpan(span);
          }
        }

        // The left piece runs from the span's start to the lower bound, the right piece from the
        // upper bound to the span's end; whether each piece is created is left to
        // RangeUtils.isInvalidRange.
        for (Range range : ranges) {
          if (range.isValid()) {
            if (!RangeUtils.isInvalidRange(range.getStart(), spanTo)) {
              editable.setSpan(new StyleSpan(style), range.getStart(),
                  spanTo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (!RangeUtils.isInvalidRange(spanFrom, range.getEnd())) {
              editable.setSpan(new StyleSpan(style), spanFrom,
                  range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
          }
        }
        break;
      }

      default:
        break;
    }
  }

  /**
   * Same cut-out as applyStyle, for underlines. getSpans also returns subclasses of UnderlineSpan,
   * and each one is replaced by plain UnderlineSpan pieces.
   */
  protected void applyUnderline(Editable editable, int spanFrom, int spanTo) {
    if (spanFrom <= spanTo) {
      spanFrom ^= spanTo;
      spanTo ^= spanFrom;
      spanFrom ^= spanTo;
    }
    if (RangeUtils.isInvalidRange(spanTo, spanFrom)) return;

    UnderlineSpan[] spans = editable.getSpans(spanTo, spanFrom, UnderlineSpan.class);
    List<Range> ranges = new ArrayList<>();
    for (UnderlineSpan span : spans) {
      ranges.add(new Range(editable.getSpanStart(span), editable.getSpanEnd(span)));
      editable.removeSpan(span);
    }

    for (Range range : ranges) {
      if (range.isValid()) {
        if (!RangeUtils.isInvalidRange(range.getStart(), spanTo)) {
          editable.setSpan(new UnderlineSpan(), range.getStart(),
              spanTo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!RangeUtils.isInvalidRange(spanFrom, range.getEnd())) {
          editable.setSpan(new UnderlineSpan(), spanFrom,
              range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
      }
    }
  }

  /**
   * Same cut-out for StrikethroughSpan, with the pieces rebuilt as plain StrikethroughSpan; here
   * no isInvalidRange check precedes getSpans.
   */
  protected void applyStrikethrough(Editable editable, int spanFrom, int spanTo) {
    if (spanFrom <= spanTo) {
      spanFrom ^= spanTo;
      spanTo ^= spanFrom;
      spanFrom ^= spanTo;
    }

    StrikethroughSpan[] spans = editable.getSpans(spanTo, spanFrom,
        StrikethroughSpan.class);
    List<Range> ranges = new ArrayList<>();
    for (StrikethroughSpan span : spans) {
      ranges.add(new Range(editable.getSpanStart(span), editable.getSpanEnd(span)));
      editable.removeSpan(span);
    }

    for (Range range : ranges) {
      if (range.isValid()) {
        if (!RangeUtils.isInvalidRange(range.getStart(), spanTo)) {
          editable.setSpan(new StrikethroughSpan(), range.getStart(),
              spanTo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (!RangeUtils.isInvalidRange(spanFrom, range.getEnd())) {
          editable.setSpan(new StrikethroughSpan(), spanFrom,
              range.getEnd(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
      }
    }
  }
}
