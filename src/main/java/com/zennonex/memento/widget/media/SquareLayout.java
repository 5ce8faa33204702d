/*
 * Lays out a square frame whose side comes from the width, the height or the smaller of the two,
 * depending on an attribute read once at construction. Measuring works by passing one dimension's
 * spec, with its mode and size, as both dimensions to FrameLayout.
 */
package com.zennonex.memento.widget.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennonex.memento.R;

/**
 * 正方形布局，以宽、高或较小的边作为边长
 **/

public class SquareLayout extends FrameLayout {
    /**
     * 1 means width, 2 means height, and any other value means the smaller side.
     */
    private int ratioMode;

    public SquareLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout, defStyleAttr, 0);
        // Reads the first styleable attribute and defaults to 3, so the smaller-side rule applies
        // when the attribute is unset.
        ratioMode = typedArray.getInt(0, 3);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioMode == 1) {
            // 宽边当边长
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else if (ratioMode == 2) {
            // 高边当边长
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            // 小边当边长
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // A zero size on one axis falls back to the other axis, so the square does not
            // collapse to nothing.
            if (height == 0) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            } else if (width == 0) {
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            } else if (width > height) {
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        }
    }
}
