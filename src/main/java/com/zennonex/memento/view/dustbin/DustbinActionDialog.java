/*
 * Bottom dialog offering recover, delete and cancel for one list item, identified by a position
 * the caller sets before showing it. Delete and recover hand that position to the OnActionListener
 * and then close the dialog; cancel, or any click while no listener is set, only closes it.
 * initContent also sizes the action panel's margins from the device's navigation bar.
 */
package com.zennonex.memento.view.dustbin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.util.DeviceUtils;

public class DustbinActionDialog extends CustomBottomDialog implements View.OnClickListener {

    private TextView recoverButton;
    private TextView deleteButton;
    private TextView cancelButton;

    private OnActionListener listener;
    /**
     * Only stored and passed back to the listener; it defaults to 0 if setPosition is never
     * called.
     */
    private int position;

    public DustbinActionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dustbin_action;
    }

    @Override
    protected void initContent(View view) {
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        deleteButton = (TextView) view.findViewById(R.id.tv_delete);
        recoverButton = (TextView) view.findViewById(R.id.tv_recover);

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.fl_action).getLayoutParams();
        int margin_h = DeviceUtils.dp2px(getContext(), 22.0F);
        int margin_b = DeviceUtils.getNavigationBarHeight(getContext());
        // Margins are 22dp horizontally and 12dp on top; the bottom uses the navigation bar
        // height, or 12dp when that height is 0.
        layoutParams.setMargins(margin_h, DeviceUtils.dp2px(getContext(), 12.0F), margin_h,
                margin_b == 0 ? DeviceUtils.dp2px(getContext(), 12.0F) : margin_b);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every button just closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_delete:
                listener.onDelete(position);
                break;
            case R.id.tv_recover:
                listener.onRecover(position);
                break;
            // Cancel and any other view id fall through here, so nothing is reported to the
            // listener before dismissing.
            default:
                break;
        }
        dismiss();
    }

    /**
     * Receives the position set through setPosition when the user chooses recover or delete.
     */
    public interface OnActionListener {
        void onRecover(int position);

        void onDelete(int position);
    }

}
