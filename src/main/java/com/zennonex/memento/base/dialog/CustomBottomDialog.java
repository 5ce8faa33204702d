/*
 * Full-width dialog pinned to the bottom of the screen, with a transparent window background and a
 * slide animation style. The constructor inflates the subclass layout, calls initContent and
 * stretches the content to the screen width. It then configures the window and tints the
 * navigation bar from the saved night-theme setting. setEnabledState routes to the onEnabled or
 * onDisabled hooks, which do nothing unless overridden.
 */
package com.zennonex.memento.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;

/**
 * 自定义底部对话框。
 */
public abstract class CustomBottomDialog extends Dialog {
    /**
     * Inflated root passed to initContent and kept for subclasses.
     */
    protected View contentView;

    public CustomBottomDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        setContentView(contentView);

        initContent(contentView);

        // setContentView has already attached the view, so its layout params exist here. Setting
        // their width to the screen width in pixels makes the content span the screen.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(context);
        contentView.setLayoutParams(layoutParams);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            // MATCH_PARENT width with WRAP_CONTENT height lets the window hug its content at the
            // bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            initContent(contentView);
            //点击空白是否可关闭
            setCanceledOnTouchOutside(true);

            // The theme setting is read once, while the dialog is built, and later changes do not
            // recolour the bar.
            if (SettingsStore.getInstance().isNightTheme()) {
                setNavigationBarColor(ResourceUtils.getColor(R.color.night_background));
            } else {
                setNavigationBarColor(ResourceUtils.getColor(R.color.light_background));
            }
        }


    }

    protected abstract int getLayoutId();

    /**
     * 初始化弹窗内容
     */
    protected abstract void initContent(View view);

    protected void onEnabled() {
    }

    protected void onDisabled() {
    }


    /**
     * Returns this so the call can be chained after construction.
     */
    public CustomBottomDialog setEnabledState(boolean enable) {
        if (enable) {
            onEnabled();
        } else {
            onDisabled();
        }
        return this;
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the navigation bar colour it is
     * given. Any Exception is printed and the bar keeps its current colour.
     */
    protected void setNavigationBarColor(int color) {
        try {
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
