/*
 * LinearLayout that, on long screens, locks its height at 130dp the first time it is measured
 * after it already has a nonzero height. At that moment it also adds half the status bar height to
 * its top padding. Once locked, every later measure forces that exact height.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zennonex.memento.util.DeviceUtils;

public class HomeBottomLinearLayout extends LinearLayout {

    private boolean heightFixed = false;
    private int fixedHeight = 0;

    public HomeBottomLinearLayout(Context context) {
        super(context);
    }

    public HomeBottomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mHeight = heightFixed ? fixedHeight : getHeight();
        // getHeight is 0 before the first layout, so this branch waits for a real height.
        // heightFixed then stops it from running again, so the padding is added only once.
        if (!heightFixed && mHeight > 0 && DeviceUtils.isLongScreen(getContext())) {
            int statusBarHeight = DeviceUtils.getStatusBarHeight(getContext()) / 2;
            mHeight = DeviceUtils.dp2px(getContext(), 130);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
            setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
            heightFixed = true;
            fixedHeight = mHeight;
        }

        // When the height is not fixed, the parent's height spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, heightFixed ? MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
