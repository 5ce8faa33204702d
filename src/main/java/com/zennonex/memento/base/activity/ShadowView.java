/*
 * Paints a shadow that darkens towards the view's right edge, in a strip 22 dp wide, optionally
 * over a translucent background of the same colour. configure builds 11 colours and gradient stops
 * from a circular-arc alpha curve, onLayout rebuilds the LinearGradient shader whenever the width
 * changes, and onDraw clips to the strip and fills it with that shader.
 */
package com.zennonex.memento.base.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class ShadowView extends View {
    private final Paint paint;
    private final float density;
    private int[] gradientColors = new int[11];
    private float[] gradientStops = new float[11];
    private int lastWidth;
    private int shadowColor;
    private boolean enabled;

    public ShadowView(Context context) {
        this(context, true, true);
    }

    public ShadowView(Context context, boolean isLocked, boolean isShading) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        configure(Color.BLACK, isLocked, isShading);
    }

    public void configure(int color, boolean isLocked, boolean isShading) {
        // ORing in opaque black forces the alpha byte to 0xFF while keeping the given RGB.
        shadowColor = Color.BLACK | color;
        enabled = isLocked;

        if (enabled) {
            for (int i = 0; i < gradientColors.length; ++i) {
                // Samples offsets 0.0 to 1.0 in steps of 0.1; offset 0.5 gives alpha 27 and offset
                // 1.0 gives 128, the darkest stop.
                int alpha = alphaAt(i * 0.1F);
                // The mask keeps the RGB of shadowColor and replaces its alpha byte with the
                // computed alpha.
                int argb = shadowColor & (alpha << 24 | 16777215);
                gradientColors[i] = argb;
                // stopOffset inverts alphaAt, so each stop lands near its sample offset; alpha 27
                // maps back to about 0.50.
                float stop = stopOffset(alpha);
                gradientStops[i] = stop;
            }
        }

        // Because shadowColor is opaque, this mask sets the background alpha to 0x66 and keeps the
        // RGB; with isShading false the background is removed.
        setBackground(isShading ? new ColorDrawable(shadowColor & 0x66ffffff) : null);
    }

    private float stopOffset(int alpha) {
        double v = 1.25F * 1.25F - Math.pow(1.25F - (float) alpha / 255.0F, 2.0D);
        // Results are clamped to 0..1, the range the gradient positions use.
        if (v <= 0.0D) {
            return 0.0F;
        } else {
            return v >= 1.0D ? 1.0F : (float) Math.sqrt(v);
        }
    }

    private int alphaAt(float offset) {
        int alpha = (int) ((1.25F - Math.sqrt(1.25F * 1.25F - offset * offset)) * 255.0D + 0.5D);
        if (alpha <= 0) {
            alpha = 0;
        } else if (alpha >= 255) {
            alpha = 255;
        }
        return alpha;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (getWidth() != lastWidth) {
            lastWidth = getWidth();
            // The gradient runs from 22 dp left of the right edge to the edge itself, matching the
            // strip that onDraw clips to.
            LinearGradient gradient = new LinearGradient(lastWidth - 22.0F * density, 0.0F, lastWidth, 0.0F, gradientColors, gradientStops, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enabled) {
            // Saving and restoring keeps the clip from affecting anything drawn later on this
            // canvas.
            canvas.save();
            canvas.clipRect(getWidth() - 22.0F * density, 0, getWidth(), getHeight());
            canvas.drawPaint(paint);
            canvas.restore();
        }
    }
}
