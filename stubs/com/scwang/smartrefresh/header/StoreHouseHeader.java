package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.scwang.smartrefresh.header.StoreHouseHeader (SmartRefreshHeader 1.x, not on
 * Maven Central): draws a word as line segments, read from a string array of "x1,y1,x2,y2" in dp
 * (initWithStringArray). The lines show one by one as the header is pulled into view.
 */
@SuppressWarnings("all")
public class StoreHouseHeader extends View {

    private final List<float[]> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float drawWidth;
    private float drawHeight;
    private final int padding;

    public StoreHouseHeader(Context context) {
        super(context);
        padding = (int) dp(20);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(dp(1));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public StoreHouseHeader initWithStringArray(int id) {
        lines.clear();
        drawWidth = 0;
        drawHeight = 0;
        for (String point : getResources().getStringArray(id)) {
            String[] parts = point.split(",");
            float[] line = new float[4];
            for (int i = 0; i < 4; i++) {
                line[i] = dp(Float.parseFloat(parts[i].trim()));
            }
            drawWidth = Math.max(drawWidth, Math.max(line[0], line[2]));
            drawHeight = Math.max(drawHeight, Math.max(line[1], line[3]));
            lines.add(line);
        }
        requestLayout();
        invalidate();
        return this;
    }

    public StoreHouseHeader setTextColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    public StoreHouseHeader setLineWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) drawHeight + padding * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines.isEmpty() || getHeight() <= 0) {
            return;
        }
        // The part of the header pulled into view, 0 to 1.
        float shown = Math.max(0f, Math.min(1f, getBottom() / (float) getHeight()));
        int alpha = paint.getAlpha();
        canvas.save();
        canvas.translate((getWidth() - drawWidth) / 2, padding);
        int n = lines.size();
        for (int i = 0; i < n; i++) {
            float f = Math.max(0f, Math.min(1f, shown * n - i));
            paint.setAlpha((int) (alpha * f));
            float[] line = lines.get(i);
            canvas.drawLine(line[0], line[1], line[2], line[3], paint);
        }
        paint.setAlpha(alpha);
        canvas.restore();
    }
}
