/*
 * Shows a modal dialog that asks for a password. The constructor applies the dialog style, centres
 * the window and inflates the layout, then initViews finds the views and wires both buttons to
 * this class. The first show schedules focus and the soft keyboard on the password field. The sure
 * button hands the trimmed text to the confirm listener and dismisses, but the dialog stays open
 * while the text is empty. Setters return this, so title, hint, button text, theme and listener
 * can be chained before show.
 */
package com.zennonex.memento.view.home.memento;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennonex.memento.R;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.widget.FontEditText;
import com.zennonex.memento.widget.FontTextView;

public class ConfirmPasswordDialog extends Dialog implements View.OnClickListener{
    private LinearLayout buttonLayout;
    protected LinearLayout dialogLayout;
    protected FontTextView titleView, sureButton, cancelButton;
    protected FontEditText passwordEdit;

    /**
     * Set inside the delayed task, so once that task has run, later shows of the same instance
     * skip the focus and keyboard step.
     */
    private boolean focusRequested;

    private OnConfirmListener confirmListener;
    private OnConfirmListener cancelListener;

    public ConfirmPasswordDialog(@NonNull Context context) {
        super(context, R.style.dialog);

        // This window flag lets the device lock while the screen is kept on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setGravity(Gravity.CENTER);

        // getLayoutId and initViews are overridable and are called from the constructor, so a
        // subclass override runs before that subclass's own fields are initialised.
        setContentView(getLayoutId());
        initViews();
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.dialog_confirm_password;
    }

    /**
     * The casts expect these ids to exist with these view types. A layout supplied by a
     * getLayoutId override must provide all six, or the casts or the listener calls fail.
     */
    protected void initViews() {
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        passwordEdit = (FontEditText) findViewById(R.id.et_message);
        sureButton = (FontTextView) findViewById(R.id.tv_sure);
        cancelButton = (FontTextView) findViewById(R.id.tv_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void applyNightTheme(){
        titleView.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        passwordEdit.setTextColor(ResourceUtils.getColor2(R.color.night_text_summary_color));
        dialogLayout.setBackgroundColor(ResourceUtils.getColor2(R.color.night_dialog_background));
        buttonLayout.setBackgroundColor(ResourceUtils.getColor2(R.color.night_dialog_background));
        sureButton.setBackgroundResource(R.drawable.bg_material_night);
        cancelButton.setBackgroundResource(R.drawable.bg_material_night);
    }
    private void applyDayTheme(){
        titleView.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        passwordEdit.setTextColor(ResourceUtils.getColor2(R.color.light_text_summary_color));
        dialogLayout.setBackgroundColor(ResourceUtils.getColor2(R.color.light_dialog_background));
        buttonLayout.setBackgroundColor(ResourceUtils.getColor2(R.color.light_dialog_background));
        sureButton.setBackgroundResource(R.drawable.bg_material_light);
        cancelButton.setBackgroundResource(R.drawable.bg_material_light);
    }

    @Override
    public void show() {
        super.show();
        if (!focusRequested) {
            // focus the password field and open the keyboard shortly after the dialog appears
            DeviceUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusRequested = true;
                    if (passwordEdit != null) {
                        passwordEdit.requestFocus();
                        passwordEdit.setFocusable(true);
                        passwordEdit.setFocusableInTouchMode(true);
                        KeyboardUtils.showSoftInput(passwordEdit);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    // Cancel passes an empty string as the password. The dialog dismisses below
                    // whether or not a cancel listener is set.
                    cancelListener.onClick(v, "");
                }
                break;
            case R.id.tv_sure:
                // The text is trimmed, so input of only spaces trims to "" and counts as empty.
                String message = passwordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    // If text is present but no confirm listener is set, the dialog still
                    // dismisses.
                    if (confirmListener != null) {
                        confirmListener.onClick(v, message);
                    }
                } else {
                    // keep the dialog open while no password is entered
                    return;
                }
                break;
        }
        dismiss();
    }

    /**
     * Colours apply at once to the current views and are not stored. Both branches set the same
     * six properties, so switching themes fully replaces the previous one.
     */
    public ConfirmPasswordDialog setNightMode(boolean nightMode){
        if (nightMode){
            applyNightTheme();
        }else {
            applyDayTheme();
        }
        return this;
    }

    public ConfirmPasswordDialog setTitleText(@StringRes int stringId) {
        titleView.setText(stringId);
        return this;
    }



    public ConfirmPasswordDialog setPasswordHint(@StringRes int stringId) {
        passwordEdit.setHint(stringId);
        return this;
    }

    public ConfirmPasswordDialog setSureText(@StringRes int stringId) {
        sureButton.setText(stringId);
        return this;
    }

    public ConfirmPasswordDialog setOnConfirmListener(OnConfirmListener listener){
        this.confirmListener = listener;
        return this;
    }

    public interface OnConfirmListener{
        void onClick(View v, String password);
    }

}
