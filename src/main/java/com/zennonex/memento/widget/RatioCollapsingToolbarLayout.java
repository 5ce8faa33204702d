/*
 * A CollapsingToolbarLayout whose measured size keeps a fixed proportion. It forces either its
 * height from its width or its width from its height, chosen by the mode attribute.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

import com.zennonex.memento.R;

public class RatioCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private float ratio = 1;
    private int mode;
    private int ratioHeight;

    public RatioCollapsingToolbarLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioCollapsingToolbarLayout);
        // Ratio comes from index 0 and mode from index 1; only mode 2 derives width, and every
        // other mode (default 1) derives height.
        ratio = typedArray.getFloat(0, 1);
        mode = typedArray.getInt(1, 1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mode == 2) {
            // Width becomes height times ratio, truncated and made EXACTLY; height 200 with ratio
            // 1.5 gives width 300.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.EXACTLY);
        } else {
            // Height becomes width divided by ratio, so width 400 with ratio 2 gives 200. It is
            // stored in ratioHeight as well.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ratioHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio)), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Last height derived in a measure pass; it stays 0 when mode is 2.
     */
    public int getRatioHeight() {
        return ratioHeight;
    }
}
