/*
 * Centred dialog with a title, a text field and two buttons that brings up the soft keyboard once
 * shown. The confirm button trims the entered text and, if anything remains, hands it to the
 * listener and dismisses. Empty input leaves the dialog open. Cancel passes an empty string to its
 * listener and dismisses. Setters return the dialog for chaining.
 */
package com.zennonex.memento.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;

/**
 * 输入对话框
 * <p>
 * 标题+输入框+两个按钮
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    protected FontTextView titleView;
    protected FontTextView cancelButton;
    protected FontTextView sureButton;
    protected FontEditText inputEdit;
    protected LinearLayout dialogLayout;
    private LinearLayout buttonLayout;
    private InputClickListener cancelListener;
    private InputClickListener sureListener;

    /**
     * getLayoutId and initViews run here. The layout must hold ll_button, ll_dialog, tv_title,
     * et_message, tv_sure and tv_cancel.
     */
    public InputDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(getLayoutId());
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.dialog_input;
    }

    protected void initViews() {
        buttonLayout = findViewById(R.id.ll_button);
        dialogLayout = findViewById(R.id.ll_dialog);
        titleView = findViewById(R.id.tv_title);
        inputEdit = findViewById(R.id.et_message);
        sureButton = findViewById(R.id.tv_sure);
        cancelButton = findViewById(R.id.tv_cancel);


        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Posted 100 ms after super.show, so the keyboard request runs only once the dialog window
        // has been shown.
        DeviceUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputEdit);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    // Cancel reports an empty string because no text is submitted.
                    cancelListener.onClick(v, "");
                }
                break;
            case R.id.tv_sure:
                // Because of the trim, whitespace counts as empty: "  " becomes "", the method
                // returns before the listener and before dismiss, and the dialog stays open.
                final String text = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (sureListener != null) {
                    sureListener.onClick(v, text);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    public InputDialog setTitleText(@StringRes int resId) {
        titleView.setText(resId);
        return this;
    }

    public InputDialog setHint(@StringRes int resId) {
        inputEdit.setHint(resId);
        return this;
    }

    public InputDialog setSureText(int resId) {
        sureButton.setText(resId);
        return this;
    }

    public InputDialog setCancelText(int resId) {
        cancelButton.setText(resId);
        return this;
    }

    public InputDialog setOnSureClickListener(InputClickListener listener) {
        this.sureListener = listener;
        return this;
    }


    /**
     * Receives the clicked button and a string: the trimmed, non-empty input for confirm, or an
     * empty string for cancel.
     */
    public interface InputClickListener {
        void onClick(View view, String text);
    }

}
