/*
 * Circular indicator that draws a centred label, then a thin light ring around it, then a hook
 * that subclasses may override to add drawing on top. The label is the infinity sign when infinite
 * is set, which the constructor always does, or otherwise the text 2 followed by a smaller grey 次.
 * Text is centred horizontally from summed glyph bounds and vertically from font metrics.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {
    private Paint titlePaint;
    private Paint unitPaint;
    private Paint ringPaint;

    private int gap;
    private boolean infinite;

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setTextSize(dpToPx(context, 10));
        unitPaint.setColor(0xFF9F9F9F);
        titlePaint.setTextSize(dpToPx(context, 20));
        titlePaint.setColor(0xFFAA0000);
        titlePaint.setFakeBoldText(true);
        ringPaint.setStrokeWidth(dpToPx(context, 2));
        ringPaint.setColor(0xFFF6F6F6);
        ringPaint.setStyle(Paint.Style.STROKE);

        gap = dpToPx(context, 2);

        infinite = true;
    }

    public CircleProgress(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        drawLabel(canvas, width, height);
        drawRing(canvas, width, height);
        drawExtra(canvas, width, height);
    }

    protected void drawLabel(Canvas canvas, int width, int height) {
        // draw label
        int x, y;
        int centerX = width / 2;
        int centerY = height / 2;
        if (infinite) {
            x = centerX
                    - measureText("\u221E", titlePaint) / 2;
            // getTextHeight gives the baseline offset below the centre line that puts the glyphs'
            // vertical middle on centerY.
            y = centerY + getTextHeight(titlePaint);
            canvas.drawText("\u221E", x, y, titlePaint);
        } else {
            x = centerX
                    - (measureText("2", titlePaint) + measureText("次", unitPaint) + gap) / 2;
            y = centerY + getTextHeight(titlePaint);
            canvas.drawText("2", x, y, titlePaint);
            canvas.drawText("次", x + gap + measureText("2", titlePaint), y, unitPaint);
        }
    }

    protected void drawRing(Canvas canvas, int width, int height) {
        // Radius is width / 5 * 2 in integer steps, so width 200 gives 80 and 204 gives 80 too;
        // the height is not used.
        canvas.drawCircle(width / 2, height / 2, width / 5 * 2, ringPaint);
    }

    protected void drawExtra(Canvas canvas, int width, int height) {
        // default do nothing
    }

    private static int getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Half the font's full height minus its descent: ascent -20 and descent 5 give 12.5 - 5 =
        // 7.5, cast to 7.
        return (int) (((fontMetrics.descent - fontMetrics.ascent) / 2) - fontMetrics.descent);
    }

    private static int measureText(String text, Paint paint) {
        int textLength = text.length();
        Rect bounds = new Rect();
        int width = 0;
        for (int i = 0; i < textLength; i++) {
            // Sums tight per-character bounds, so side bearings and spacing between glyphs are
            // left out of the width.
            paint.getTextBounds(text.substring(i, i + 1), 0, 1, bounds);
            width += bounds.width();
        }
        return width;
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (dp * density + 0.5f);
    }
}
