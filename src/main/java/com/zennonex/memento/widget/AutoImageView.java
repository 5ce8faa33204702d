/*
 * Image view that forces its height to an exact size taken from the screen: the parent's width
 * spec passes through to normal image-view measuring, while the height spec is replaced.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zennonex.memento.util.DeviceUtils;

public class AutoImageView extends AppCompatImageView {

    public AutoImageView(Context context) {
        super(context);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getAvailableWidth();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    private int getAvailableWidth() {
        // The value is the screen height minus 70 dp converted to pixels.
        return DeviceUtils.getScreenHeight(getContext()) - DeviceUtils.dp2px(getContext(), 70);
    }
}
