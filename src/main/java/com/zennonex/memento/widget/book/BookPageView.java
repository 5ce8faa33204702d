/*
 * Draws the page in two passes that reuse one Path: first the sheet, a five-sided shape whose
 * bottom-right corner is cut along a diagonal, then the flap, a right triangle in the second paint
 * lying inside the sheet just above that cut. Nothing is drawn in the cut-off corner, so whatever
 * is behind the view shows there.
 */
package com.zennonex.memento.widget.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paper of the letter story page: a light sheet whose bottom-right corner is folded over, drawn
 * behind the letter's text.
 */
public class BookPageView extends View {
    /**
     * Paints, path and points are fields so onDraw allocates nothing per frame.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path foldPath = new Path();
    private final FloatPoint foldStart = new FloatPoint();
    private final FloatPoint foldEnd = new FloatPoint();

    public BookPageView(Context context) {
        this(context, null);
    }

    public BookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.parseColor("#FFFDF6E3"));
        foldPaint.setColor(Color.parseColor("#FFE8DFC8"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The fold is a fifth of the shorter side.
        float fold = Math.min(width, height) / 5f;
        // Example: 500 by 800 gives fold 100, so the cut runs from (400, 800) to (500, 700).
        foldStart.horizontal = width - fold;
        foldStart.vertical = height;
        foldEnd.horizontal = width;
        foldEnd.vertical = height - fold;
        foldPath.reset();
        // Outline of the sheet: top corners, down the right side to the cut, along it, then the
        // bottom-left corner.
        foldPath.moveTo(0, 0);
        foldPath.lineTo(width, 0);
        foldPath.lineTo(foldEnd.horizontal, foldEnd.vertical);
        foldPath.lineTo(foldStart.horizontal, foldStart.vertical);
        foldPath.lineTo(0, height);
        foldPath.close();
        canvas.drawPath(foldPath, pagePaint);
        foldPath.reset();
        // The flap's right angle is at (foldStart.horizontal, foldEnd.vertical), (400, 700) in the
        // example, so it lies over the sheet rather than over the cut corner.
        foldPath.moveTo(foldStart.horizontal, foldStart.vertical);
        foldPath.lineTo(foldEnd.horizontal, foldEnd.vertical);
        foldPath.lineTo(foldStart.horizontal, foldEnd.vertical);
        foldPath.close();
        canvas.drawPath(foldPath, foldPaint);
    }
}
