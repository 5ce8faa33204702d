/*
 * Draws a ring chart of three consecutive rounded arcs for story, past-file and day percentages,
 * starting at 12 o'clock. A background arc covers the rest of the circle. Colours, width and the
 * three percentages come from styled attributes read by index. Each setter clamps its value to
 * 0–100 and triggers a redraw. Percentages become whole degrees at 3.6 degrees per percent.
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
import com.zennonex.memento.util.DeviceUtils;

public class StatisticsView extends View {

    private Paint storyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pastFilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A value of 0 means not yet computed. It is filled in on the first draw, once the height is
     * known.
     */
    protected float textBaseline;
    private int storyProgress = 45;
    private int pastFileProgress = 25;
    private int dayProgress = 13;

    public StatisticsView(Context context) {
        this(context, null);
    }

    public StatisticsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 获取样式中的自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StatisticsView);
        textPaint.setColor(array.getColor(2,0xff24936e));
        textPaint.setTextSize(array.getDimensionPixelSize(3, 16));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // The default is 14dp converted to pixels, and all three progress paints share it.
        float strokeWidth = array.getDimension(1, DeviceUtils.dp2px(context, 14));
        backgroundPaint.setColor(array.getColor(0,0xffdba3fe));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // Index 1 is read again with the width above as its default, so the background ring
        // matches the progress rings.
        backgroundPaint.setStrokeWidth(array.getDimension(1, strokeWidth));
        storyPaint.setStrokeWidth(strokeWidth);
        storyPaint.setStyle(Paint.Style.STROKE);
        // A round cap extends each end by half the stroke width, so neighbouring arcs overlap
        // slightly.
        storyPaint.setStrokeCap(Paint.Cap.ROUND);
        storyPaint.setColor(array.getColor(5,0xff46e3b0));
        storyProgress = array.getInt(4, 45);
        pastFilePaint.setStrokeWidth(strokeWidth);
        pastFilePaint.setStyle(Paint.Style.STROKE);
        pastFilePaint.setStrokeCap(Paint.Cap.ROUND);
        pastFilePaint.setColor(array.getColor(7,0xff46e3b0));
        pastFileProgress = array.getInt(6, 25);
        dayPaint.setStrokeWidth(strokeWidth);
        dayPaint.setStyle(Paint.Style.STROKE);
        dayPaint.setStrokeCap(Paint.Cap.ROUND);
        dayPaint.setColor(array.getColor(9,0xff46e3b0));
        dayProgress = array.getInt(8, 13);
        array.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (textBaseline == 0) {
            computeTextBaseline();
        }
        int circleX = getWidth() / 2;
        int circleY = getHeight() / 2;
        // The full stroke width is subtracted, leaving a margin of half a stroke. For width 300
        // and stroke 42 the radius is 108 and the outer edge sits at 129.
        int r = getWidth() / 2 - (int) storyPaint.getStrokeWidth();
        // Truncating conversion: 45% gives 162, 25% gives 90 and 13% gives 46.8, which becomes 46.
        int storyDegree = percentToAngle(storyProgress);
        int pastFileDegree = percentToAngle(pastFileProgress);
        int dayDegree = percentToAngle(dayProgress);
        // With the defaults, 83% gives 298. The background starts at -90-298 and sweeps 298-360 =
        // -62, filling the gap back to -90.
        int backDegree = percentToAngle(storyProgress + pastFileProgress + dayProgress);
        canvas.drawArc(new RectF(circleX - r, circleY - r, circleX + r, circleY + r),
                -90 - storyDegree - pastFileDegree - dayDegree, backDegree - 360, false, backgroundPaint);

        // Each arc starts where the previous one ended, at -90 minus the preceding degrees, and
        // sweeps a negative angle.
        canvas.drawArc(new RectF(circleX - r, circleY - r, circleX + r, circleY + r),
                -90, -storyDegree, false, storyPaint);

        canvas.drawArc(new RectF(circleX - r, circleY - r, circleX + r, circleY + r),
                -90 - storyDegree, -pastFileDegree, false, pastFilePaint);

        canvas.drawArc(new RectF(circleX - r, circleY - r, circleX + r, circleY + r),
                -90 - storyDegree - pastFileDegree, -dayDegree, false, dayPaint);
    }

    private void computeTextBaseline() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half the font's full height is added and the descent taken off from the vertical middle.
        // This puts the baseline where text would appear vertically centred.
        textBaseline = getHeight() / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public void setStoryProgress(int progress) {
        // Out-of-range input is pinned, so 130 stores 100 and -5 stores 0. invalidate must be
        // called on the UI thread.
        this.storyProgress = progress;
        if (this.storyProgress >= 100)
            this.storyProgress = 100;
        if (this.storyProgress <= 0)
            this.storyProgress = 0;
        invalidate();
    }

    public void setPastFileProgress(int progress) {
        this.pastFileProgress = progress;
        if (this.pastFileProgress >= 100)
            this.pastFileProgress = 100;
        if (this.pastFileProgress <= 0)
            this.pastFileProgress = 0;
        invalidate();
    }

    public void setDayProgress(int progress) {
        this.dayProgress = progress;
        if (this.dayProgress >= 100)
            this.dayProgress = 100;
        if (this.dayProgress <= 0)
            this.dayProgress = 0;
        invalidate();
    }

    private static int percentToAngle(int percent) {
        // One percent equals 3.6 degrees. The cast drops the fraction, so 13 gives 46 rather than
        // 46.8.
        return (int) (percent * 3.6);
    }
}
