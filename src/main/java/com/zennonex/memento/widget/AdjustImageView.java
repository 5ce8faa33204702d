/*
 * Image view whose measured height follows its width through a set ratio; the parent's height spec
 * is ignored, and the width is taken as the size of whatever width spec arrives.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AdjustImageView extends AppCompatImageView {
    private int ratioWidth;
    private int ratioHeight;

    public AdjustImageView(Context context) {
        this(context, null);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the ratio used when measuring: the measured height is the measured
     * width multiplied by {@code width / height}.
     */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 after setAspectRatio(4, 3) measures 300 / 3 * 4 = 400 high.
        setMeasuredDimension(width, (int) (((float) width / (float) ratioHeight) * ratioWidth));
    }
}
