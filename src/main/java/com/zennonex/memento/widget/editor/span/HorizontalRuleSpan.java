/*
 * Replaces its text with a horizontal line. The line's width is taken from RangeCounters.lastStart
 * when the span is created.
 */
package com.zennonex.memento.widget.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.zennonex.memento.widget.editor.range.RangeCounters;

public class HorizontalRuleSpan extends ReplacementSpan {

  /**
   * Copied once at construction, so later changes to lastStart do not resize spans that already
   * exist.
   */
  private int size = RangeCounters.lastStart;

  @Override
  public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
    return (int) (size * 1f);
  }

  @Override
  public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
    paint.setStrokeWidth(1);
    int pivotalLine = (bottom - top) / 2 + top;
    // The line runs from x to x+size at the vertical middle of the line box. For example, top 0
    // and bottom 40 give y 20.
    canvas.drawLine((int) (size * .0f / 2) + x, pivotalLine, (int) (size * 1f) + x, pivotalLine, paint);
  }

}
