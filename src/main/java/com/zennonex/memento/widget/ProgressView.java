/*
 * Draws a circular progress indicator: an arc from the top running clockwise for the progress
 * share of the circle, a track arc over the rest, and the number centred. setProgress clamps the
 * value to 0 to 100 and redraws. The text baseline is computed on the first draw and cached in
 * textY.
 */
package com.zennonex.memento.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.R;

public class ProgressView extends View {

    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected float textY;

    private int progress = 45;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // Indices 3 and 4 style the text, 0 and 1 give the track colour and stroke width, and 2
        // gives the progress colour. Index 5 sets the starting progress, replacing the field's
        // initial 45.
        textPaint.setColor(typedArray.getColor(3, -14380178));
        textPaint.setTextSize(typedArray.getDimensionPixelSize(4, 16));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        trackPaint.setColor(typedArray.getColor(0, -2382850));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(typedArray.getDimension(1, 0));

        progressPaint.setColor(typedArray.getColor(2, -12131408));
        progressPaint.setStrokeWidth(typedArray.getDimension(1, 16));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        progress = typedArray.getInt(5, 30);

        typedArray.recycle();

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // textY stays 0 until the first draw, when getHeight is known, and is reused afterwards.
        if (textY == 0) {
            computeTextY();
        }

        int pivotX, pivotY;

        pivotX = getWidth() / 2;
        pivotY = getHeight() / 2;

        // Pulling the radius in by one stroke width keeps the stroke inside the view's width.
        int radius = getWidth() / 2 - (int) progressPaint.getStrokeWidth();
        int currentScale = percentToAngle(progress);

        // Progress 45 gives 162 degrees, so the progress arc sweeps from -90 to 72 and the track
        // starts at 72 and covers the remaining 198.
        canvas.drawArc(new RectF(pivotX - radius, pivotY - radius, pivotX + radius, pivotY + radius), currentScale - 90, 360 - currentScale, false, trackPaint);
        canvas.drawArc(new RectF(pivotX - radius, pivotY - radius, pivotX + radius, pivotY + radius), -90, currentScale, false, progressPaint);
        canvas.drawText(String.valueOf(progress), pivotX, textY, textPaint);
    }

    private void computeTextY() {

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Subtracting descent and adding half the font's full height moves the baseline so the
        // text is centred vertically.
        float y = getHeight() / 2 - fontMetrics.descent;
        y += (fontMetrics.bottom - fontMetrics.top) / 2;

        textY = y;
    }

    public void setProgress(int pep) {
        this.progress = pep;
        if (progress >= 100) progress = 100;
        if (progress <= 0) progress = 0;
        invalidate();
    }

    private static int percentToAngle(int percent) {
        // Truncates toward zero, so 33 percent gives 118 degrees rather than 118.8.
        return (int) (percent * 3.6);
    }
}
