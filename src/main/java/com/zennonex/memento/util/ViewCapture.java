/*
 * Renders a laid-out View into a new full-size ARGB bitmap. The window background from the view's
 * theme is painted underneath, then the view is drawn over it. Failure is reported as null, never
 * as an exception. The caller owns the returned bitmap.
 */
package com.zennonex.memento.util;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * <p>
 * 截图：把一个已布局的 View 画成 Bitmap，用于分享
 * 完整路径：com.zennonex.memento.util.ViewCapture
 */
public final class ViewCapture {

    private ViewCapture() {
    }

    /**
     * Draws the view at its current laid-out size. Returns null when the view has no size yet or
     * the bitmap can't be allocated, so callers show their "empty image" message. The screen's
     * window background is painted first, as a JPEG turns unpainted (transparent) pixels black.
     */
    public static Bitmap captureView(View view) {
        // A view that is not laid out yet has width or height 0, which createBitmap would reject.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            // ARGB_8888 uses four bytes a pixel, so a 1080 x 1920 view needs about 8 MB; that
            // allocation is what the OutOfMemoryError catch guards.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TypedArray attrs = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable background = attrs.getDrawable(0);
            // Recycled right after reading, since the drawable does not depend on the array.
            attrs.recycle();
            if (background != null) {
                // Stretched over the whole bitmap, because a drawable with no bounds draws
                // nothing.
                background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                background.draw(canvas);
            }
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
