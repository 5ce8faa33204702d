/*
 * A ViewPager whose measured size ignores its parent. It always measures as wide as the screen,
 * and its height comes from DeviceUtils.dp2px of 130.
 */
package com.zennonex.memento.view.main.memento.days;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.zennonex.memento.util.DeviceUtils;

public class DayHeaderView extends ViewPager {

    public DayHeaderView(Context context) {
        super(context);
    }

    public DayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are EXACTLY, so layout params such as wrap_content or match_parent have no
        // effect on the result.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(DeviceUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(DeviceUtils.dp2px(getContext(), 130.0F), MeasureSpec.EXACTLY));
    }
}
