/*
 * Centred, cancelable progress dialog showing a message next to an animated LoadingView. The
 * animation is stopped when the views are bound and started each time show runs. It is stopped
 * again on dismiss, so it runs only while the dialog is on screen.
 */
package com.zennonex.memento.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.loading.LoadingView;

/**
 * 加载进度对话框
 * <p>
 * 提示文本 + LoadingView
 */

public class LoadingDialog extends Dialog {

    private FontTextView messageView;
    private LoadingView loadingView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setGravity(Gravity.CENTER);
            setContentView(R.layout.dialog_loading);
            setCancelable(true);
            initViews();
        }
    }


    private void initViews() {
        messageView = (FontTextView) findViewById(R.id.tv_message);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // Stopped at bind time so no animation runs before the first show.
        loadingView.stop();
    }

    /**
     * 设置对话框提示信息
     */
    public LoadingDialog setMessage(@StringRes int resId) {
        messageView.setText(resId);
        return this;
    }

    /**
     * 设置对话框提示信息
     */
    public LoadingDialog setMessage(String msg) {
        messageView.setText(msg);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Made visible before start, so every appearance of the dialog restarts the animation on a
        // visible view.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends in dismiss, so back-key cancelling stops the animation here too.
        super.dismiss();
        loadingView.stop();
    }


}
