/*
 * Circle drawn as an inner fill, an outer ring and, when selected, a centred dot, all sized from
 * the smaller side of the view less the left padding on each side. Colours and ring width come
 * from attributes (0 fill, 1 ring width, 2 ring colour), and each setter changes a paint or flag
 * and redraws.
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

public class CircleView extends View {
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint selectPaint;

    private float strokeWidth;
    private int selectRadius;
    private boolean selected;

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        fillPaint.setColor(a.getColor(0, Color.TRANSPARENT));
        strokePaint.setColor(a.getColor(2, Color.WHITE));
        strokeWidth = a.getDimension(1, DeviceUtils.dp2px(context, 2));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        // radius for select dot
        selectRadius = DeviceUtils.dp2px(getContext(), 8);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(Color.WHITE);
        a.recycle();
    }

    public CircleView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padding = getPaddingLeft();
        int diameter = Math.min(getHeight(), getWidth());
        int radius = (diameter - 2 * padding) / 2;
        // The fill radius is half a stroke width short of the ring radius, so the fill reaches the
        // ring's inner edge: size 100, padding 4, stroke 6 gives ring 46 and fill 43.
        int fillRadius = (diameter - 2 * padding - (int) strokeWidth) / 2;

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, fillRadius, fillPaint);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);

        // The dot is drawn last so it sits over both circles; its 8 dp radius does not scale with
        // the view.
        if (selected) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, selectRadius, selectPaint);
        }
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        // Only the paint changes here; the fill radius keeps using the strokeWidth field read in
        // the constructor.
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setSelect(boolean select) {
        this.selected = select;
        invalidate();
    }

    public void setSelectColor(int color) {
        selectPaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }
}
