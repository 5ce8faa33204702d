/*
 * Linear layout that rounds any of its four corners by erasing the corner areas after the children
 * are drawn. Attribute 0 is a shared radius used as the default for per-corner indexes 1 to 4, so
 * one value rounds every corner and any corner can override it. Children paint into an offscreen
 * layer, each corner's outside region is cut away, and restore composites the result onto the real
 * canvas.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennonex.memento.R;

public class CornersLinearLayout extends LinearLayout {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint cornerPaint;
    private Paint layerPaint;

    public CornersLinearLayout(Context context) {
        this(context, null);
    }

    public CornersLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornersLinearLayout);

        float radius = a.getDimension(0, 0);
        topLeftRadius = a.getDimension(1, radius);
        topRightRadius = a.getDimension(2, radius);
        bottomLeftRadius = a.getDimension(3, radius);
        bottomRightRadius = a.getDimension(4, radius);
        a.recycle();

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever this paint draws, so the white colour never
        // shows; only the shape matters.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer is needed so DST_OUT clears only the children's pixels; drawing straight onto
        // the window canvas would also erase what lies beneath this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.dispatchDraw(canvas);

        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // A zero or negative radius leaves the corner square.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The shape is the corner square minus the quarter circle: with radius 20 it runs
            // (0,20), (0,0), (20,0), then the arc sweeps from the top of the 40 by 40 oval back to
            // (0,20).
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int canvasWidth = getWidth();
            Path path = new Path();
            path.moveTo(canvasWidth - topRightRadius, 0);
            path.lineTo(canvasWidth, 0);
            path.lineTo(canvasWidth, topRightRadius);
            // Starting at angle 0, the oval's right point (w, r), a sweep of -90 ends at its top
            // point (w - r, 0), where the path began.
            path.arcTo(
                    new RectF(canvasWidth - topRightRadius * 2, 0, canvasWidth, topRightRadius * 2),
                    0,
                    -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int canvasHeight = getHeight();
            Path path = new Path();
            path.moveTo(0, canvasHeight - bottomLeftRadius);
            path.lineTo(0, canvasHeight);
            path.lineTo(bottomLeftRadius, canvasHeight);
            // From the oval's bottom point (r, h) the arc sweeps 90 degrees clockwise to its left
            // point (0, h - r).
            path.arcTo(
                    new RectF(0, canvasHeight - bottomLeftRadius * 2, bottomLeftRadius * 2,
                            canvasHeight),
                    90,
                    90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int canvasHeight = getHeight();
            int canvasWidth = getWidth();
            Path path = new Path();
            path.moveTo(canvasWidth - bottomRightRadius, canvasHeight);
            path.lineTo(canvasWidth, canvasHeight);
            path.lineTo(canvasWidth, canvasHeight - bottomRightRadius);
            // Starts at the right point (w, h - r) and sweeps to the bottom point (w - r, h),
            // closing the region outside the arc.
            path.arcTo(
                    new RectF(canvasWidth - bottomRightRadius * 2, canvasHeight - bottomRightRadius * 2,
                            canvasWidth, canvasHeight),
                    0,
                    90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }
}
