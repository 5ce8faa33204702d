/*
 * A FrameLayout that measures with one side derived from the other by a ratio, where the mode
 * attribute or setFlag picks which side. The derived side is always passed on as EXACTLY to
 * FrameLayout's own measuring.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zennonex.memento.R;

public class RatioLayout extends FrameLayout {

    private float ratio = 1;
    private int mode, ratioHeight;

    public RatioLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // Ratio is read from index 0 and mode from index 1, with mode defaulting to 1 (height from
        // width).
        ratio = typedArray.getFloat(0, 1);
        mode = typedArray.getInt(1, 1);
        typedArray.recycle();

    }

    /**
     * Changes the mode used from the next measure pass; it does not request a layout itself.
     */
    public void setFlag(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // In mode 0 the incoming specs are measured first, but the ratio step below still runs and
        // measures again with a derived height.
        if (mode == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if (mode == 2) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.EXACTLY);
        } else {
            // Height is width divided by ratio: width 360 with ratio 1.2 gives 300, which is kept
            // for getRatioHeight.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ratioHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio)), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Holds the height from the last pass that derived height; mode 2 leaves it unchanged.
     */
    public int getRatioHeight() {
        return ratioHeight;
    }
}
