/*
 * Draws a filled round bullet beside the first line of a paragraph. Its color, radius and indent
 * are fixed in the constructor and are written after BulletSpan's own data when parceled.
 */
package com.zennonex.memento.widget.editor.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class RichBulletSpan extends BulletSpan {

  private int color;
  private int radius;
  private int indent;
  /**
   * Static and built on the first hardware-accelerated draw with that span's radius, then shared
   * by every instance.
   */
  private static Path circlePath = null;

  public RichBulletSpan() {
    this.color = -1447447;
    this.radius = 9;
    this.indent = 24;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.color);
    dest.writeInt(this.radius);
    dest.writeInt(this.indent);
  }

  @Override
  public int getLeadingMargin(boolean first) {
    // With the defaults this is 2*9 + 24*2 = 66 pixels.
    return 2 * this.radius + this.indent * 2;
  }

  @Override
  public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
    // Only the span's first line draws the bullet, so wrapped lines stay blank.
    if (((Spanned) text).getSpanStart(this) == start) {
      Paint.Style style = p.getStyle();
      int oldcolor = p.getColor();
      p.setColor(this.color);
      p.setStyle(Paint.Style.FILL);
      // On a hardware-accelerated canvas, the cached path is drawn after translating to the
      // center; otherwise drawCircle is used at the same center. For example, x 0, dir 1, top 0
      // and bottom 40 give a center of (9, 14).
      if (c.isHardwareAccelerated()) {
        if (null == circlePath) {
          circlePath = new Path();
          circlePath.addCircle((float) 0, (float) 0, (float) this.radius, Path.Direction.CW);
        }
        c.save();
        c.translate(x + dir * this.radius, (float) (top + bottom) / 2.0F - 6.0F);
        c.drawPath(circlePath, p);
        c.restore();
      } else {
        c.drawCircle((float) x + (float) dir * (float) this.radius, (float) (top + bottom) / 2.0F - 6.0F, (float) this.radius, p);
      }
      // Color and style are restored so that the following text draws with the caller's paint.
      p.setColor(oldcolor);
      p.setStyle(style);
    }
  }

}
