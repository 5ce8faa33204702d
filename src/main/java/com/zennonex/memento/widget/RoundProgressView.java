/*
 * Draws a circular progress indicator: a background circle plus a progress arc laid over it on the
 * same radius. The constructor reads colours, widths, max, style and start angle from styled
 * attributes. Each onDraw call recomputes the geometry from the current width. The setters are
 * synchronized, and setProgress clamps to max and posts a redraw.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.R;

/**
 * 圆形进度条
 */
public class RoundProgressView extends View {

    private Paint paint = new Paint();
    // 圆环背景色
    private int backgroundColor;
    // 圆环背景宽度
    private float strokeWidth;
    // 进度的颜色
    private int progressColor;
    // 进度的宽度
    private float progressStrokeWidth;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    // 风格
    private int style;
    // 开始角度
    private int startAngle;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index in the R.styleable.RoundProgressView array. The
        // defaults are red, 5px, green, max 100, start angle 90 and style 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView);
        backgroundColor = typedArray.getColor(0, Color.RED);
        strokeWidth = typedArray.getDimension(1, 5);
        progressColor = typedArray.getColor(2, Color.GREEN);
        // The default is the ring width read just above, so this read must stay after it.
        progressStrokeWidth = typedArray.getDimension(3, strokeWidth);
        max = typedArray.getInteger(4, 100);
        style = typedArray.getInt(6,0);
        // Canvas angles run clockwise from 3 o'clock, so the default 90 starts the arc at 6
        // o'clock.
        startAngle = typedArray.getInt(5,90);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width alone gives both the x and y centre, so on a view taller than it is wide the
        // circle sits at the top.
        int center = getWidth() / 2; // 中心 X 点
        // Half the stroke is subtracted so the stroke stays inside the view. For width 200 and
        // stroke 10 the centre is 100 and the radius 95, so the outer edge lands at 100.
        int radius = (int) (center - strokeWidth / 2); // 圆环的半径
        paint.setStrokeWidth(strokeWidth); // 设置画笔宽度
        paint.setColor(backgroundColor); // 设置背景画笔颜色
        paint.setAntiAlias(true); // 设置画笔抗锯齿
        // Style 0 gives a ring and style 1 a filled disc. Any other value leaves the paint style
        // as it was.
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            default:
                break;
        }

        /**画圆*/
        canvas.drawCircle(center, center, radius, paint);

        /**画弧*/
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setColor(progressColor);

        // The arc's bounding box matches the background circle, so the progress arc runs over the
        // ring.
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        // Integer maths: progress 25 of max 100 gives 25*360/100 = 90 degrees. When max is 0 the
        // division is skipped and nothing sweeps.
        int sweep = max == 0 ? 0 : progress * 360 / max;
        switch (style) {
            case 0:
                canvas.drawArc(oval, startAngle, sweep, false, paint);
                break;
            case 1:
                // With useCenter set to true, style 1 draws a pie wedge rather than an open arc.
                canvas.drawArc(oval, startAngle, sweep, true, paint);
                break;
            default:
                break;
        }
    }

    /**
     * 设置最大进度
     */
    public synchronized void setMax(int max) {
        // Zero is accepted. The new max takes effect only at the next draw, because no redraw is
        // requested here.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // A value above max is stored as max, so 150 with max 100 keeps 100.
        int value = progress > max ? max : progress;
        this.progress = value;
        // postInvalidate queues the redraw on the UI thread, so this setter can be called from a
        // worker thread.
        postInvalidate();
    }

}
