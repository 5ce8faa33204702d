/*
 * Indents each line by 30 dp, converted to pixels once at construction, and draws a zero-width
 * space at the edge of the margin.
 */
package com.zennonex.memento.widget.editor.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.zennonex.memento.util.DeviceUtils;

public class AreLeadingMarginSpan implements LeadingMarginSpan {

  private int margin = 30;
  private int offset = 0;
  /**
   * These defaults hold the raw value 30 only until the constructor replaces both values with the
   * pixel count.
   */
  private int leadingMargin = margin;

  public AreLeadingMarginSpan(Context context) {
    margin = DeviceUtils.dp2px(context, 30.0F);
    leadingMargin = margin;
  }

  @Override
  public int getLeadingMargin(boolean first) {
    return leadingMargin;
  }

  @Override
  public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    // The character has zero width, so nothing visible is drawn. With x 0, dir 1 and a 60-pixel
    // margin, it is placed at 61.
    c.drawText("\u200b", x + dir + leadingMargin, baseline, p);
  }

}
