/*
 * Draws a drawable resource as a square of a given pixel size inline with text. The drawable is
 * loaded lazily on first use, and the square is centered vertically on the text.
 */
package com.zennonex.memento.widget.editor.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class DrawableResSpan extends DynamicDrawableSpan {

  private Context mContext;
  private Drawable mDrawable;
  private int mResId;
  private int size = 50;

  public DrawableResSpan(Context context, int resourceId, int size) {
    this.mContext = context;
    this.mResId = resourceId;
    this.size = size;
  }

  // Return the drawable that will be drawn.
  public Drawable getDrawable() {
    if (mDrawable == null) {
      // The drawable is loaded once and cached. Its bounds are set to size by size, so draw only
      // has to translate the canvas.
      mDrawable = mContext.getResources().getDrawable(mResId);
      mDrawable.setBounds(0, 0, this.size, this.size);
    }
    return mDrawable;
  }

  // Return the width.
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    // Copies the paint's top and bottom so that the line keeps the text's height rather than the
    // image's height.
    if (fm != null) {
      Paint.FontMetrics origFm = paint.getFontMetrics();
      fm.top = (int) origFm.top;
      fm.bottom = (int) origFm.bottom;
    }
    // The width is always the fixed size, whatever the covered text.
    return this.size;
  }

  // Draw the resource image vertically centered on the text line.
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    Drawable d = getDrawable();
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
    // The text's center is y plus descent minus half the font height, and subtracting half the
    // size (integer division) moves the image's top above it. For example, ascent -30, descent 10,
    // y 100 and size 40 give 10+100-20-20 = 70.
    float newY = fontMetrics.descent + y - fontTotalHeight / 2 - this.size / 2;
    canvas.save();
    canvas.translate(x, newY);
    d.draw(canvas);
    canvas.restore();
  }

}
