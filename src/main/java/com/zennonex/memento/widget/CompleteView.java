/*
 * Check-mark badge: when checked it strokes a circle and draws a tick of two line segments inside
 * it, otherwise only a muted circle. The attribute constructor reads tick colour and width (0, 1),
 * circle colour (2), ring width (3) and the unchecked colour (4). Both constructors start with
 * checked set to true.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;

public class CompleteView extends View {

    private Paint unselectedPaint;
    private Paint circlePaint;
    private Paint checkPaint;
    private boolean checked;

    /**
     * Paints here stay at their default colour and hairline width, with the circles stroked,
     * unlike the attribute constructor.
     */
    public CompleteView(Context context) {
        super(context);
        circlePaint = new Paint();
        checkPaint = new Paint();
        unselectedPaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        unselectedPaint.setStyle(Paint.Style.STROKE);
        checked = true;
    }

    public CompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        circlePaint = new Paint();
        checkPaint = new Paint();
        unselectedPaint = new Paint();
        checked = true;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompleteView);

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(a.getColor(2, 0xFF111111));
        circlePaint.setStrokeWidth(a.getDimension(3, DeviceUtils.dp2px(context, 2)));

        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setStyle(Paint.Style.STROKE);
        unselectedPaint.setColor(a.getColor(4, 0xAACFCFCF));
        // Index 3 is reused, so both circles share one ring width.
        unselectedPaint.setStrokeWidth(a.getDimension(3, DeviceUtils.dp2px(context, 2)));

        checkPaint.setAntiAlias(true);
        // The tick paint keeps the default fill style; drawLine still uses its stroke width.
        checkPaint.setColor(a.getColor(0, 0xFF111111));
        checkPaint.setStrokeWidth(a.getDimension(1, DeviceUtils.dp2px(context, 2)));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the left padding is read and applied to both sides; the circle radius is half the
        // padded width.
        int padding = getPaddingLeft();
        int width = getWidth() - 2 * padding;
        int height = getHeight() - 2 * padding;

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        if (checked) {
            canvas.drawCircle(centerX, centerY, width / 2, circlePaint);
            // Tick points are fractions of the centre coordinates; in a 100 by 100 view they are
            // (25, 43), (40, 75) and (70, 30).
            canvas.drawLine(centerX - centerX / 2, centerY - centerY / 7, centerX - centerX / 5,
                    centerY + centerY / 2, checkPaint);
            canvas.drawLine(centerX - centerX / 5, centerY + centerY / 2,
                    centerX + centerX / 5 * 2,
                    centerY - centerY / 5 * 2, checkPaint);
        } else {
            canvas.drawCircle(centerX, centerY, width / 2, unselectedPaint);
        }
    }
}
