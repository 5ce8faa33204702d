/*
 * Draws a pill-shaped rounded rectangle with two paints, a fill and an outline, whose colors and
 * stroke width come from XML attributes. onDraw draws the fill first and the stroke second, so the
 * outline sits on top of the fill. The setters change the paints after construction, but only
 * setFillColor requests a redraw.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;

public class EllipseView extends View {

    private float strokeWidth;

    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    public EllipseView(Context context) {
        this(context, null);
    }

    public EllipseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipseView);

        fillPaint.setColor(typedArray.getColor(0, Color.TRANSPARENT));
        strokePaint.setColor(typedArray.getColor(2, Color.WHITE));
        // If the attribute is missing, the stroke width defaults to 2dp converted to pixels.
        strokeWidth = typedArray.getDimension(1, DeviceUtils.dp2px(context, 2));
        strokePaint.setStrokeWidth(strokeWidth);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        // This runs only after every value has been read, because a recycled TypedArray must not
        // be used again.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int padding = getPaddingLeft();
        // The corner radius is half the height left between top and bottom padding, which makes
        // the ends fully round. For example, a height of 40 with top padding 4 gives (40 - 8) / 2
        // = 16.
        int radius = (getHeight() - 2 * getPaddingTop()) / 2;

        // Left padding is used for both side insets and top padding for both vertical insets, so
        // right and bottom padding are ignored.
        canvas.drawRoundRect(padding, getPaddingTop(), getWidth() - padding, getHeight() - getPaddingTop(), radius, radius, fillPaint);
        canvas.drawRoundRect(padding, getPaddingTop(), getWidth() - padding, getHeight() - getPaddingTop(), radius, radius, strokePaint);
    }

    /**
     * There is no invalidate here, so the new color shows only on the next redraw.
     */
    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }
}
