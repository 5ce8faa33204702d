/*
 * Shows a bottom dialog with delete, move, edit and cancel actions for one list item, identified
 * by the position stored through setPosition. initContent binds the four text views, sets the
 * action container's margins and makes the dialog the click handler for every button. onClick
 * sends delete, move or edit to the OnActionListener with the stored position and then dismisses.
 * onEnabled applies the night colours and ripple backgrounds, and onDisabled applies the light
 * ones. Callers should call setPosition and setActionListener before the user can tap.
 */
package com.zennonex.memento.view.home.memento;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.widget.FontTextView;

public class MementoActionDialog extends CustomBottomDialog implements View.OnClickListener {

    private OnActionListener listener;

    /**
     * Defaults to 0 until setPosition runs, so a tap before that reports position 0.
     */
    private int position;
    private FontTextView editView;
    private FontTextView deleteView;
    private FontTextView moveView;
    private FontTextView cancelView;
    public MementoActionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_memento_action;
    }

    @Override
    protected void initContent(View contentView) {
        deleteView = contentView.findViewById(R.id.tv_delete);
        moveView = contentView.findViewById(R.id.tv_move);
        editView = contentView.findViewById(R.id.tv_edit);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        // The cast needs fl_action's parent to be a LinearLayout, or it throws ClassCastException;
        // the lookup goes through the dialog rather than through contentView.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.fl_action).getLayoutParams();
        int margin = DeviceUtils.dp2px(getContext(), 22.0F);
        int bottomHeight = DeviceUtils.getNavigationBarHeight(getContext());
        // Sides get 22dp and the top gets 12dp; the bottom takes the navigation bar height, or
        // 12dp when that height is 0, so the buttons stay clear of the bar.
        params.setMargins(margin, DeviceUtils.dp2px(getContext(), 12.0F),
                margin, bottomHeight == 0 ? DeviceUtils.dp2px(getContext(), 12.0F) : bottomHeight);
        deleteView.setOnClickListener(this);
        moveView.setOnClickListener(this);
        editView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void onDisabled() {
        moveView.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        editView.setTextColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        cancelView.setTextColor(ResourceUtils.getColor2(R.color.light_text_secondary_color));
        deleteView.setBackgroundResource(R.drawable.bg_material_light);
        deleteView.setBackgroundResource(R.drawable.bg_ripple_light);
        moveView.setBackgroundResource(R.drawable.bg_ripple_light);
        editView.setBackgroundResource(R.drawable.bg_ripple_light);
        cancelView.setBackgroundResource(R.drawable.bg_ripple_light);
    }

    @Override
    protected void onEnabled() {
        moveView.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        editView.setTextColor(ResourceUtils.getColor2(R.color.night_text_main_color));
        cancelView.setTextColor(ResourceUtils.getColor2(R.color.night_text_secondary_color));
        deleteView.setBackgroundResource(R.drawable.bg_material_night);
        deleteView.setBackgroundResource(R.drawable.bg_ripple_night);
        moveView.setBackgroundResource(R.drawable.bg_ripple_night);
        editView.setBackgroundResource(R.drawable.bg_ripple_night);
        cancelView.setBackgroundResource(R.drawable.bg_ripple_night);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, every button, cancel included, only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }

        switch (view.getId()) {
            case R.id.tv_delete:
                listener.onDelete(position);
                break;
            case R.id.tv_move:
                listener.onMove(position);
                break;
            case R.id.tv_edit:
                listener.onEdit(position);
                break;
            // Cancel, and any other id, lands here and dispatches nothing.
            default:
                break;
        }
        // Runs after the callback, so the dialog is still showing while the listener handles the
        // action.
        dismiss();
    }

    /**
     * Each callback receives the position last given to setPosition, not one read from the clicked
     * view.
     */
    public interface OnActionListener {

        void onDelete(int position);

        void onMove(int position);

        void onEdit(int position);
    }
}
