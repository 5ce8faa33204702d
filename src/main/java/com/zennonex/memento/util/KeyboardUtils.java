/*
 * Static helpers that show or hide the soft keyboard through the InputMethodManager taken from a
 * view's context, and set an activity window's soft input mode. The methods do not depend on each
 * other and can be called in any order.
 */
package com.zennonex.memento.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    public static int flag = 0;

    /**
     * Shows up the soft input.
     */
    public static void showSoftInput(View ims) {
        ims.setFocusable(true);
        final InputMethodManager imm = (InputMethodManager)
                ims.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        // toggleSoftInput flips the current state, so it shows the keyboard when hidden but hides
        // it (with HIDE_NOT_ALWAYS as the hide flag) when already visible.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides up the soft input.
     */
    public static void hideSoftInput(View view) {
        final InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        // The view's window token identifies which window's keyboard to hide, so the view should
        // be attached to a window when this runs.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void adjustWindowForInput(Activity activity) {
        // The second setSoftInputMode call replaces the first, leaving resize plus always-visible
        // as the final mode.
        Window window = activity.getWindow();
        // 窗口随软键盘调整大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 始终显示软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
