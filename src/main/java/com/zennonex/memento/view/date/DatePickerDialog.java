/*
 * Bottom-sheet dialog that hosts a DatePickerView and a confirm button. initContent wires the
 * views once the base dialog has inflated the layout returned by getLayoutId. A click on the
 * confirm button reads the picker's current year, month and day and passes them to the registered
 * OnDateSelectedListener before the dialog closes.
 */
package com.zennonex.memento.view.date;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.picker.DatePickerView;

/**
 * 日期选择对话框
 *
 */

public class DatePickerDialog extends CustomBottomDialog implements View.OnClickListener, DatePickerView.OnDateChangedListener {

    private FontTextView sureView;
    private OnDateSelectedListener listener;
    private DatePickerView datePicker;

    public DatePickerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_picker;
    }

    @Override
    protected void initContent(View contentView) {

        sureView = findViewById(R.id.tv_sure);
        datePicker = findViewById(R.id.datePicker);
        datePicker.setListener(this);
        // The cast needs bottomView's parent to be a LinearLayout. Side margins are 22dp and the
        // top is 12dp. The bottom takes the navigation bar height, falling back to 12dp when that
        // height is 0, so a height of 0 gives 12dp and a 96px bar gives 96px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.bottomView).getLayoutParams();
        int m12 = DeviceUtils.dp2px(getContext(), 22.0F);
        int bottomInsets = DeviceUtils.getNavigationBarHeight(getContext());
        lp.setMargins(m12, DeviceUtils.dp2px(getContext(), 12.0F), m12, bottomInsets == 0 ? DeviceUtils.dp2px(getContext(), 12.0F) : bottomInsets);
        sureView.setOnClickListener(this);
    }

    @Override
    public void onDateChanged(int year, int month, int day) {


    }

    public void setListener2(OnDateSelectedListener listener2) {

        this.listener = listener2;
    }


    @Override
    public void onClick(View v) {
        // Without a listener every click only closes the dialog; with one, any click also closes
        // it, but only tv_sure reports the date.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_sure:
                listener.onDateSelected(datePicker.getCurrentYear(), datePicker.getCurrentMonth(), datePicker.getCurrentDay());

                break;
        }
        dismiss();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

}
