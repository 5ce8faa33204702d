/*
 * LinearLayout that measures with an exact stored height while heightFixed is true, and otherwise
 * with the height spec its parent gives.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HomeTopLinearLayout extends LinearLayout {

    private boolean heightFixed = false;
    private int fixedHeight = 0;

    public HomeTopLinearLayout(Context context) {
        super(context);
    }

    public HomeTopLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mHeight only matters in the fixed case; in the other case the parent's spec is used.
        int mHeight = heightFixed ? fixedHeight : getHeight();

        super.onMeasure(widthMeasureSpec, heightFixed ? MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
