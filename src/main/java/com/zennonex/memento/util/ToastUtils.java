/*
 * Shows toasts through one shared Toast that is created on first use and reused afterwards, so a
 * new message replaces the text and duration of the current one instead of queuing behind it.
 */
package com.zennonex.memento.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtils {
    private static Toast toast;

    private static void show(Context context, CharSequence text, int gravity, int duration) {
        // The first call's context creates the Toast, and later calls only update it, so their
        // context is not used.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setDuration(duration);
            toast.setText(text);
        }

        // Gravity 0 selects the default of bottom, raised 200 pixels. Every public method passes
        // 0.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, 200);
        }

        toast.show();
    }

    public static void showLong(Context context, int textResId) {
        showLong(context, context.getText(textResId));
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, 0, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, int textResId) {
        showShort(context, context.getText(textResId));
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, 0, Toast.LENGTH_SHORT);
    }
}
