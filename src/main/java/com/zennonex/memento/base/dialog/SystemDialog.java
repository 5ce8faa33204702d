/*
 * Centred two-button dialog with a title and a message, coloured from the saved night-theme
 * setting. The theme is applied once, while the views are bound in the constructor. Both buttons
 * route to onClick, which runs the matching optional listener and then dismisses. Chained setters
 * fill in texts and listeners. An empty string passed to setCancelText hides the cancel button,
 * leaving only the confirm button.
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

import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

/**
 * 系统对话框
 * <p>
 * 标题+消息+两个按钮
 */
public class SystemDialog extends Dialog implements View.OnClickListener {

    protected FontTextView titleView;
    protected FontTextView cancelButton;
    protected FontTextView sureButton;
    protected FontTextView messageView;
    protected LinearLayout dialogLayout;

    private SystemClickListener cancelListener;
    private SystemClickListener sureListener;

    /**
     * getLayoutId and initViews run in this constructor, so the theme is fixed at construction and
     * a later theme change needs a new instance.
     */
    public SystemDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(getLayoutId());
        initViews();
    }

    /**
     * Overridable, but a replacement layout needs ll_dialog, tv_title, tv_message, tv_sure and
     * tv_cancel, because initViews and both theme methods use all of them.
     */
    protected int getLayoutId() {
        return R.layout.dialog_system;
    }

    protected void initViews() {
        dialogLayout = findViewById(R.id.ll_dialog);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        sureButton = findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        // The theme comes from the settings store, so callers never pass it in, unlike
        // ConfirmDialog.applyTheme.
        if (SettingsStore.getInstance().isNightTheme()) {
            applyNightTheme();
        } else {
            applyLightTheme();
        }
    }

    /**
     * Night: the confirm button sits on the secondary background with main-colour text, cancel
     * uses a night drawable, and the whole dialog uses the night background.
     */
    private void applyNightTheme() {
        titleView.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        messageView.setTextColor(ResourceUtils.getColor(R.color.night_text_summary_color));

        dialogLayout.setBackgroundColor(ResourceUtils.getColor(R.color.night_background));
        sureButton.setBackgroundColor(ResourceUtils.getColor(R.color.night_secondary_background));
        sureButton.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
        cancelButton.setBackgroundResource(R.drawable.bg_system_dialog_cancel_night);
        cancelButton.setTextColor(ResourceUtils.getColor(R.color.night_text_main_color));
    }

    /**
     * Light: the confirm button inverts the palette, with the main text colour as its background
     * and white text. Cancel uses the light drawable.
     */
    private void applyLightTheme() {
        titleView.setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
        messageView.setTextColor(ResourceUtils.getColor(R.color.light_text_summary_color));

        dialogLayout.setBackgroundColor(ResourceUtils.getColor(R.color.light_background));
        sureButton.setBackgroundColor(ResourceUtils.getColor(R.color.light_text_main_color));
        sureButton.setTextColor(ResourceUtils.getColor(R.color.white));
        cancelButton.setBackgroundResource(R.drawable.bg_system_dialog_cancel_light);
        cancelButton.setTextColor(ResourceUtils.getColor(R.color.light_text_main_color));
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any other id just falls through to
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
        // Every button click closes the dialog after its listener, if any, has run.
        dismiss();
    }

    /**
     * Chainable wrapper over Dialog.setCancelable, which returns void.
     */
    public SystemDialog setCancelableFlag(boolean flag) {
        setCancelable(flag);
        return this;
    }

    public SystemDialog setTitleText(@StringRes int resId) {
        titleView.setText(resId);
        return this;
    }

    public SystemDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SystemDialog setMessage(@StringRes int resId) {
        messageView.setText(resId);
        return this;
    }

    public SystemDialog setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    public SystemDialog setSureText(@StringRes int resId) {
        sureButton.setText(resId);
        return this;
    }

    public SystemDialog setSureText(String text) {
        sureButton.setText(text);
        return this;
    }

    /**
     * Sets only the text. Unlike the String overload it leaves visibility alone, so a button
     * hidden by setCancelText("") stays hidden.
     */
    public SystemDialog setCancelText(@StringRes int resId) {
        cancelButton.setText(resId);
        return this;
    }

    /**
     * Empty or null text hides the button with GONE: setCancelText("") gives a single-button
     * dialog, and any non-empty text makes the button visible again.
     */
    public SystemDialog setCancelText(String text) {
        cancelButton.setText(text);
        if (TextUtils.isEmpty(text)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SystemDialog setOnSureClickListener(SystemClickListener listener) {
        this.sureListener = listener;
        return this;
    }

    public SystemDialog setOnCancelClickListener(SystemClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Called with the clicked button before the dialog dismisses itself.
     */
    public interface SystemClickListener {
        void onClick(View view);
    }

}
