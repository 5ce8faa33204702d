/*
 * Draws a list marker in an 80-pixel leading margin: a numbered label such as 3. when built with
 * an order, otherwise a bullet.
 */
package com.zennonex.memento.widget.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

public class ListBulletSpan implements ListMarginSpan {

  private int number;

  public ListBulletSpan() {
    // -1 marks a bullet item, so ListBulletSpan(-1) also draws a bullet.
    this.number = -1;
  }

  public ListBulletSpan(int order) {
    this.number = order;
  }

  @Override
  public int getLeadingMargin(boolean first) {
    return 80;
  }

  @Override
  public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    // Only the span's first line gets a marker, so wrapped lines keep the indent but stay blank.
    if (((Spanned) text).getSpanStart(this) == start) {
      Paint.Style style = p.getStyle();
      p.setStyle(Paint.Style.FILL);
      if (this.number != -1) {
        // The number starts 30 pixels into the margin, while the bullet starts at x+dir.
        c.drawText(number + ".", x + dir + 30, baseline, p);
      } else {
        c.drawText("\u2022", x + dir, baseline, p);
      }
      // Fill style is used only for the marker, and then the caller's style is put back.
      p.setStyle(style);
    }
  }

}
