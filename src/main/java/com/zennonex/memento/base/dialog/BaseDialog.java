/*
 * Template for centred dialogs: the constructor styles the window, then inflates the layout the
 * subclass names and lets the subclass bind its views.
 */
package com.zennonex.memento.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zennonex.memento.R;

/**
 * Base Dialog Class
 */
public abstract class BaseDialog extends Dialog {


    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setGravity(Gravity.CENTER);
        }
        // Both hooks run before subclass field initializers, and those initializers would
        // overwrite anything the hooks stored.
        setContentView(getLayoutId());
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

}
