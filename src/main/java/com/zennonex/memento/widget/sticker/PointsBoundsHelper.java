/*
 * Computes the box enclosing a flat array of x, y pairs after rounding each coordinate to one
 * decimal place.
 */
package com.zennonex.memento.widget.sticker;

import android.graphics.RectF;
import android.support.annotation.NonNull;

class PointsBoundsHelper {
    public static void computeBounds(@NonNull RectF rectF, @NonNull float[] dst) {
        // Starting inverted at infinity lets the first point set all four sides; an empty array
        // leaves them infinite, and sort turns that into an unbounded box.
        rectF.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Pairs (1.26, 3.0) and (0.5, 4.44) round to (1.3, 3.0) and (0.5, 4.4), giving the box
        // (0.5, 3.0, 1.3, 4.4); an odd trailing value is ignored.
        for (int i = 1; i < dst.length; i += 2) {
            // round to one decimal place
            final float x = Math.round(dst[i - 1] * 10.0F) / 10.0F;
            final float y = Math.round(dst[i] * 10.0F) / 10.0F;
            rectF.left = x < rectF.left ? x : rectF.left;
            rectF.top = y < rectF.top ? y : rectF.top;
            rectF.right = x > rectF.right ? x : rectF.right;
            rectF.bottom = y > rectF.bottom ? y : rectF.bottom;
        }
        rectF.sort();
    }
}
