/*
 * Bottom sheet dialog that inflates a subclass layout, makes the status bar translucent and takes
 * over the sheet's BottomSheetBehavior. The behavior makes the sheet open fully expanded and
 * dismisses the dialog when the sheet is dragged out of view. The behavior can only be found after
 * setContentView has wrapped the content in the sheet container, which is why onViewCreated runs
 * last in the constructor.
 */
package com.zennonex.memento.base.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部对话框。
 * <p>
 * 对{@link BottomSheetDialog} 进行重写。
 */
public abstract class BottomDialog extends BottomSheetDialog {

    /**
     * Read from the layout params of the content view's parent in bindBehavior, then used by show
     * and by the hidden-state callback.
     */
    private BottomSheetBehavior behavior;
    /**
     * Only ever initialised to true in the shown code, so every show expands the sheet.
     */
    private boolean expandOnShow = true;
    protected View contentView;

    @SuppressLint("InlinedApi")
    public BottomDialog(@NonNull Context context) {
        super(context);
        // Inflated with no parent, so root layout attributes that need a parent are not applied.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        setContentView(contentView);

        // Must follow setContentView, because bindBehavior reads the parent container that
        // BottomSheetDialog puts around the content.
        onViewCreated(contentView);
    }

    protected abstract int getLayoutId();


    protected void onViewCreated(View contentView) {
        setTranslucentNavigation();
        bindBehavior(contentView);
    }

    /**
     * 设置顶部状态栏透明。
     */
    @SuppressLint("InlinedApi")
    protected void setTranslucentNavigation() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    /**
     * 显示
     */
    @Override
    public void show() {
        super.show();
        if (expandOnShow) {
            // Runs after super.show, so the sheet opens fully expanded rather than at its peek
            // height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void bindBehavior(View contentView) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                ((ViewGroup) contentView.getParent()).getLayoutParams();
        behavior = (BottomSheetBehavior) params.getBehavior();
        if (behavior != null) {
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // When the user swipes the sheet away, the dialog is dismissed and the state
                    // is reset to collapsed, so the next show starts from a normal state before
                    // expanding.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
    }

}
