/*
 * A FrameLayout panel that shares screen space with the soft keyboard, alternating with it. On
 * every global layout of the Activity's decor view it measures how much of the window is covered.
 * It records the largest keyboard height in the static KeyboardUtils.flag and sizes itself to that
 * height, or to 275dp if that is larger. showType shows the panel and closes the keyboard, while
 * hideDelayed hides the panel and brings the keyboard back 200ms later. It switches soft-input
 * modes so the window does not resize while one replaces the other. The Context must be an
 * Activity, because it is cast to one.
 */
package com.zennonex.memento.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.KeyboardUtils;

import java.lang.reflect.Field;

public class SmoothLayout extends FrameLayout {

    /**
     * These are plain mutable ints, used as the values stored in type.
     */
    public static int TYPE_0 = 0;
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    public static int TYPE_6 = 6;
    public static int TYPE_7 = 7;
    public static int TYPE_8 = 8;

    private int type;
    private boolean keyboardOpen = false;
    /**
     * The handler is static, so removeCallbacksAndMessages(null) in any instance cancels every
     * instance's pending delayed task.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Subtracted together with the status bar height to get the keyboard's own height.
     */
    private int navBarHeight;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SmoothLayout(Context context) {
        this(context, null);
    }

    public SmoothLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.initLayoutListener();
    }


    @SuppressLint({"PrivateApi"})
    private void initLayoutListener() {

        // 获取虚拟导航栏高度
        this.navBarHeight = DeviceUtils.getNavigationBarHeight(this.getContext());

        // 获取activity的根视图 decorView
        Activity activityRoot = (Activity) this.getContext();
        Window window = activityRoot.getWindow();
        View decorView = window.getDecorView();
        ViewTreeObserver obs = window.getDecorView().getViewTreeObserver();
        // adjustHeight now runs on every global layout pass of the whole window, not only when
        // this view lays out.
        obs.addOnGlobalLayoutListener(() -> adjustHeight(decorView));

    }


    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    /**
     * keyboardOpen is set first so that isLayoutShown reports false. ADJUST_RESIZE with
     * ALWAYS_VISIBLE then shows the keyboard and lets the window resize for it.
     */
    final void hideForKeyboard() {
        // 隐藏布局, 并弹出键盘
        this.keyboardOpen = true;
        this.setVisibility(GONE);
        this.resetSoftInputMode();
    }

    /**
     * This is the same as hideForKeyboard without touching visibility, for the case where the
     * panel is already hidden.
     */
    final void restoreSoftInput() {
        keyboardOpen = true;
        resetSoftInputMode();
    }

    private void resetSoftInputMode() {
        final Window window = ((Activity) this.getContext()).getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setDefaultSoftInputMode() {
        final Window window = ((Activity) this.getContext()).getWindow();
        // ADJUST_NOTHING stops the window resizing while the panel takes the keyboard's place, so
        // the content above does not jump.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    public boolean isLayoutShown() {
        // The view must be visible and laid out with a non-zero height, and the keyboard must not
        // be flagged open.
        return (this.getVisibility() == View.VISIBLE && this.getHeight() > 0 && !keyboardOpen);
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    /**
     * 切换输入项
     */
    public void showType(int type) {
        // Cancelling here stops a pending hideDelayed task from hiding the panel that is about to
        // be shown.
        mainHandler.removeCallbacksAndMessages(null);
        this.setDefaultSoftInputMode();

        // This branch covers a visible panel that is switching to a different type while the
        // current type is not TYPE_0. If the keyboard is flagged open, it only closes the keyboard
        // and keeps the old type. Otherwise it swaps the content type in place.
        if (this.getVisibility() == View.VISIBLE && this.type != type && this.type != SmoothLayout.TYPE_0) {
            if (keyboardOpen) {
                // 键盘打开了, 那么需要关闭键盘
                this.resetKeyboardState();

            } else if (this.type == 0) {
                this.type = type;
                this.setVisibility(GONE);
                this.resetKeyboardState();

            } else {
                // 切换布局
                this.type = type;
            }

        } else {

            // This covers a hidden panel, the same type requested again, or a current type of
            // TYPE_0. The new type is stored, the keyboard closed and the panel made visible.
            this.type = type;

            // 关闭键盘, 显示布局
            this.resetKeyboardState();
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * 关闭键盘
     */
    public void resetKeyboardState() {
        // The flag is cleared before hiding so that isLayoutShown can report true straight away.
        keyboardOpen = false;
        KeyboardUtils.hideSoftInput(this);
    }


    /**
     * 延迟200ms后隐藏布局并弹出键盘
     */
    public void hideDelayed() {
        // Any earlier pending hide or restore is dropped so that only the latest request runs.
        mainHandler.removeCallbacksAndMessages(null);
        if (this.getVisibility() == VISIBLE) {
            // The window is kept from resizing during the 200ms while the panel still fills the
            // keyboard's space.
            this.setDefaultSoftInputMode();
            mainHandler.postDelayed(() -> hideForKeyboard(), 200);

        } else {
            mainHandler.postDelayed(() -> restoreSoftInput(), 200);
        }
    }

    /**
     * 根据键盘高度调整布局高度
     */
    final void adjustHeight(View root) {

        // Example: a root 2000px high with a visible frame from 0 to 1100 gives a covered height
        // of 900. That is above 200, so it is taken as the keyboard being up.
        Rect rect = new Rect();
        // 获取屏幕的可视区域
        root.getWindowVisibleDisplayFrame(rect);
        // 屏幕高度
        int screenHeight = root.getHeight();
        // 计算被遮挡的高度
        int heightDifference = screenHeight - (rect.bottom - rect.top);
        // 在这准备弹出软件盘了
        if (heightDifference > 200) {

            int statusBarHeight = 0;

            try {
                // The status bar height comes through reflection on the internal dimen class. The
                // field holds a resource id, and if anything fails the height stays 0 with the
                // stack trace printed.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 键盘真实的高度, 不包含状态栏和导航栏高度
            heightDifference = heightDifference - statusBarHeight - navBarHeight;

            // 记录最大的键盘高度, 并设置为布局高度
            if (KeyboardUtils.flag < heightDifference) {
                // The stored height only grows, so a smaller later reading leaves the largest one
                // in place.
                KeyboardUtils.flag = heightDifference;

                getLayoutParams().height = KeyboardUtils.flag;
            }

            // A floor of 275dp applies. At density 3 that is 825px, so a recorded 740 still yields
            // a height of 825.
            if (KeyboardUtils.flag != 0 && KeyboardUtils.flag >= DeviceUtils.dp2px(getContext(), 275)) {
                getLayoutParams().height = KeyboardUtils.flag;

            } else {
                getLayoutParams().height = DeviceUtils.dp2px(getContext(), 275);
            }
        }
    }
}
