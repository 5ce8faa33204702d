/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics at the
 * moment of the call.
 */
package com.zennonex.memento.widget.sticker;

import android.content.Context;

/**
 * Size conversions for the stickers, from the context's display metrics.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel; 8dp at density 2.75 gives 22.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values half up; a negative dp is rounded
        // toward zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
