/*
 * Bottom sheet offering clear, modify and cancel actions for a memento password, reporting only
 * the first two to a PasswordActionListener. getLayoutId, initContent, onEnabled and onDisabled
 * override CustomBottomDialog hooks. onEnabled and onDisabled restyle the three text views that
 * initContent looks up, so they need initContent to have run first. Every tap ends by dismissing
 * the dialog, with or without a listener.
 */
package com.zennonex.memento.view.write.memento;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.widget.FontTextView;

public class MementoPasswordActionDialog extends CustomBottomDialog implements View.OnClickListener {
    private FontTextView clearText;
    private FontTextView modifyText;
    private FontTextView cancelText;
    private PasswordActionListener listener;

    public MementoPasswordActionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_memento_password_action;
    }

    @Override
    protected void initContent(View contentView) {
        clearText = (FontTextView) contentView.findViewById(R.id.tv_clear);
        modifyText = (FontTextView) contentView.findViewById(R.id.tv_modify);
        cancelText = (FontTextView) contentView.findViewById(R.id.tv_cancel);

        // The action block's margins are set in code: 22dp on both sides and 12dp on top, while
        // the bottom uses the navigation bar height so the buttons stay above it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.fl_action)
                .getLayoutParams();
        final int leftMargin = DeviceUtils.dp2px(getContext(), 22F);
        int bottomMargin = DeviceUtils.getNavigationBarHeight(getContext());
        // A reported height of 0 falls back to 12dp, the same as the top margin.
        if (bottomMargin == 0) {
            bottomMargin = DeviceUtils.dp2px(getContext(), 12F);
        }
        layoutParams.setMargins(leftMargin, DeviceUtils.dp2px(getContext(), 12F), leftMargin, bottomMargin);

        clearText.setOnClickListener(this);
        modifyText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }

    @Override
    protected void onDisabled() {
        // Light palette: light main text colour on all three items, a material background on clear
        // and ripple backgrounds on modify and cancel.
        clearText.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        modifyText.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        cancelText.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        clearText.setBackgroundResource(R.drawable.bg_material_light);
        modifyText.setBackgroundResource(R.drawable.bg_ripple_light);
        cancelText.setBackgroundResource(R.drawable.bg_ripple_light);
    }

    @Override
    protected void onEnabled() {
        // Night palette, mirroring onDisabled item by item, so the enabled state selects the dark
        // look.
        clearText.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        modifyText.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        cancelText.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        clearText.setBackgroundResource(R.drawable.bg_material_night);
        modifyText.setBackgroundResource(R.drawable.bg_ripple_night);
        cancelText.setBackgroundResource(R.drawable.bg_ripple_night);
    }

    public void setActionListener(PasswordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every tap on any item just closes the dialog.
        if (listener == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.tv_clear:
                    listener.onClearClick();
                    break;
                case R.id.tv_modify:
                    listener.onModifyClick();
                    break;
                // Cancel and any unknown id skip the listener and go straight to the shared
                // dismiss below.
                case R.id.tv_cancel:
                default:
                    break;
            }

            // Dismiss runs after the callback, so the listener acts while the dialog is still
            // showing.
            dismiss();
        }
    }


    /**
     * Receives the clear and modify choices; cancel has no callback.
     */
    public interface PasswordActionListener {
        void onClearClick();

        void onModifyClick();
    }
}
