/*
 * Centred confirm dialog with a title, a message and two buttons, configured through chained
 * setters that each return the dialog. The constructor inflates the layout and wires both buttons
 * to onClick. onClick forwards the click to the matching optional listener and then dismisses.
 * applyTheme recolours text, backgrounds and button drawables for night or light mode. It is not
 * called automatically, so the caller chooses the theme.
 */
package com.zennonex.memento.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

/**
 * 确认对话框
 * <p>
 * 标题+消息+两个按钮
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Protected so subclasses that supply their own layout can restyle these views.
     */
    protected FontTextView titleView;
    protected FontTextView messageView;
    protected FontTextView cancelButton;
    protected FontTextView sureButton;
    protected LinearLayout dialogLayout;
    private LinearLayout buttonLayout;
    private ConfirmClickListener cancelListener;
    private ConfirmClickListener sureListener;

    /**
     * getLayoutId and initViews run inside this constructor, before any subclass field
     * initializers.
     */
    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * Overridable, but a replacement layout needs ll_button, ll_dialog, tv_title, tv_message,
     * tv_sure and tv_cancel, because initViews and both theme methods use every one of them.
     */
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    protected void initViews() {
        buttonLayout = findViewById(R.id.ll_button);
        dialogLayout = findViewById(R.id.ll_dialog);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        sureButton = findViewById(R.id.tv_sure);
        cancelButton = findViewById(R.id.tv_cancel);


        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }


    /**
     * Night palette: main colour for the title and the sure text, summary colour for the message
     * and secondary colour for the cancel text. The night dialog background goes behind both the
     * body and the button row.
     */
    private void applyNightTheme() {
        titleView.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        messageView.setTextColor(ResourceUtils.getColor(R.color.night_text_summary_color));

        dialogLayout.setBackgroundColor(ResourceUtils.getColor(R.color.night_dialog_background));
        buttonLayout.setBackgroundColor(ResourceUtils.getColor(R.color.night_dialog_background));
        sureButton.setBackgroundResource(R.drawable.bg_material_night);
        cancelButton.setBackgroundResource(R.drawable.bg_material_night);
        sureButton.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        cancelButton.setTextColor(ResourceUtils.getColor(R.color.night_text_secondary_color));

    }

    /**
     * Same mapping as applyNightTheme, using the light colour and drawable resources.
     */
    private void applyLightTheme() {
        titleView.setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
        messageView.setTextColor(ResourceUtils.getColor(R.color.light_text_summary_color));

        dialogLayout.setBackgroundColor(ResourceUtils.getColor(R.color.light_dialog_background));
        buttonLayout.setBackgroundColor(ResourceUtils.getColor(R.color.light_dialog_background));
        sureButton.setBackgroundResource(R.drawable.bg_material_light);
        cancelButton.setBackgroundResource(R.drawable.bg_material_light);
        sureButton.setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
        cancelButton.setTextColor(ResourceUtils.getColor(R.color.light_text_secondary_color));

    }


    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so the default branch just falls through to
        // dismiss.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            case R.id.tv_sure:
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Runs after either button, so every click closes the dialog whether or not a listener was
        // set. The listener runs first, while the dialog is still showing.
        dismiss();
    }

    /**
     * Returns this, so a call such as applyTheme(true) can be followed by the text setters and
     * show in one chain.
     */
    public ConfirmDialog applyTheme(boolean isNightMode) {
        if (isNightMode) {
            applyNightTheme();
        } else {
            applyLightTheme();
        }
        return this;
    }

    /**
     * Chainable wrapper over Dialog.setCancelable, which returns void; it decides whether the back
     * key can cancel the dialog.
     */
    public ConfirmDialog setCancelableFlag(boolean flag) {
        setCancelable(flag);
        return this;
    }

    public ConfirmDialog setTitleText(@StringRes int resId) {
        titleView.setText(resId);
        return this;
    }

    public ConfirmDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public ConfirmDialog setMessage(@StringRes int resId) {
        messageView.setText(resId);
        return this;
    }

    public ConfirmDialog setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    public ConfirmDialog setSureText(int resId) {
        sureButton.setText(resId);
        return this;
    }

    public ConfirmDialog setSureText(String text) {
        sureButton.setText(text);
        return this;
    }

    public ConfirmDialog setCancelText(int resId) {
        cancelButton.setText(resId);
        return this;
    }

    public ConfirmDialog setOnSureClickListener(ConfirmClickListener listener) {
        this.sureListener = listener;
        return this;
    }

    public ConfirmDialog setOnCancelClickListener(ConfirmClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Shared by both buttons; it receives the clicked view and runs before the dialog dismisses
     * itself.
     */
    public interface ConfirmClickListener {
        void onClick(View view);
    }

}
