/*
 * Overlay that fills its bounds with a darkening rectangle whose edges are softened by an inner
 * blur. All of that styling is set in the attribute constructor, so the context-only constructor
 * draws with a plain opaque black default paint.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennonex.memento.util.DeviceUtils;

public class BlurView extends View {
    private Paint paint;

    public BlurView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public BlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        // BlurMaskFilter is not applied under hardware acceleration, so this view draws in a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        paint.setMaskFilter(new BlurMaskFilter(DeviceUtils.getScreenWidth(context) / 2,
                BlurMaskFilter.Blur.INNER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
