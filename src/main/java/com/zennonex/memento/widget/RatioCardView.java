/*
 * A CardView that derives one side from the other by a fixed ratio before the card measures
 * itself. The mode attribute chooses which side is derived.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.zennonex.memento.R;

public class RatioCardView extends CardView {

    private float ratio = 1;
    private int mode;
    private int ratioHeight;

    public RatioCardView(@NonNull Context context) {
        this(context, null);
    }

    public RatioCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
        // Index 0 is the ratio and index 1 the mode; mode 2 derives width, and any other value
        // (default 1) derives height.
        ratio = typedArray.getFloat(0, 1);
        mode = typedArray.getInt(1, 1);
        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mode == 2) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.EXACTLY);
        } else {
            // Height is width divided by ratio, truncated, so width 300 with ratio 1.5 gives 200;
            // the value is also stored for getRatioHeight.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ratioHeight = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio)), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Zero until a height-deriving measure pass has run; mode 2 never sets it.
     */
    public int getRatioHeight() {
        return ratioHeight;
    }
}
