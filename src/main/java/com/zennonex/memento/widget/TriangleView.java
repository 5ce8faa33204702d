/*
 * Custom view that fills a triangle spanning its measured box in one paint colour. Colour and
 * direction come from layout attributes at construction; onDraw rebuilds a reused Path each pass,
 * and setDirection repaints only when the value changes.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.R;

/**
 * 三角形的view
 */
public class TriangleView extends View {
 
    protected Paint paint;
    private int direction;
    private Path path = new Path();

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
        paint = new Paint();
        paint.setColor(typedArray.getColor(0, Color.BLACK));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Direction 1 puts the apex at the top; any other value, including the default 2, puts it
        // at the bottom.
        direction = typedArray.getInt(1, 2);
        typedArray.recycle();
    }

    public TriangleView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
         
        // Reset is needed because the path object is reused; without it each draw would add
        // another triangle to the old outline.
        path.reset();
        if (direction == 1) {
            // 上
            path.moveTo(0, getMeasuredHeight());// 此点为多边形的起点
            path.lineTo(getMeasuredWidth(), getMeasuredHeight());
            // The apex x uses integer division, e.g. width 15 gives 7.
            path.lineTo(getMeasuredWidth() / 2, 0);
            path.close(); // 使这些点构成封闭的多边形
        } else {
            // 下
            path.lineTo(0, 0);
            path.lineTo(getMeasuredWidth(), 0);
            path.lineTo(getMeasuredWidth() / 2, getHeight());
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    public void setDirection(int direction) {
        if (this.direction != direction) {
            this.direction = direction;
            invalidate();
        }
    }
}
