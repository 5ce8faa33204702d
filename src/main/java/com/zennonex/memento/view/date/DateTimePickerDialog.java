/*
 * Bottom-sheet dialog with a date picker and a time picker shown one at a time, switched by the
 * tv_date and tv_time labels, whose text colours mark the visible picker. An optional preset set
 * through setTimeMillis is split into calendar fields when show() runs and pushed into both
 * pickers after a short delay. Commit hands the five current picker values to the
 * OnDateTimeSelectedListener and closes the dialog; cancel just closes it.
 */
package com.zennonex.memento.view.date;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.base.dialog.CustomBottomDialog;
import com.zennonex.memento.widget.FontTextView;
import com.zennonex.memento.widget.picker.DatePickerView;
import com.zennonex.memento.widget.picker.TimePickerView;

import java.util.Calendar;

/**
 * 日期时间选择对话框
 *
 */

public class DateTimePickerDialog extends CustomBottomDialog implements View.OnClickListener {

    private FontTextView dateText, timeText;
    private TimePickerView timePicker;
    private DatePickerView datePicker;
    private OnDateTimeSelectedListener listener;
    /**
     * Colour for the label of the visible picker and for the label of the hidden one, chosen in
     * initContent from the night-theme setting.
     */
    private int mainTextColor, secondaryTextColor;
    /**
     * One-shot preset in epoch milliseconds; show() reads it and resets it to 0, and 0 means no
     * preset.
     */
    private long timeMillis;

    public DateTimePickerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_time_picker;
    }

    @Override
    protected void initContent(View contentView) {

        datePicker = findViewById(R.id.datePickerView);
        timePicker = findViewById(R.id.timePickerView);
        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_time);
        datePicker.setListener((year, month, dayOfMonth) -> notifyDateChanged(year, month, dayOfMonth));

        timePicker.setOnTimeChangeListener((hourOfDay, minute) -> notifyTimeChanged(hourOfDay, minute));
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        boolean nightMode = SettingsStore.getInstance().isNightTheme();
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        mainTextColor = nightMode ? ResourceUtils.getColor2(R.color.night_text_main_color)
                : ResourceUtils.getColor2(R.color.light_text_main_color);

        secondaryTextColor = nightMode ? ResourceUtils.getColor2(R.color.night_text_secondary_color)
                : ResourceUtils.getColor2(R.color.light_text_secondary_color);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.fl_content).getLayoutParams();
        int m12 = DeviceUtils.dp2px(getContext(), 22.0F);
        int bottomInsets = DeviceUtils.getNavigationBarHeight(getContext());

        // The bottom margin is 22dp when the navigation bar height is 0, otherwise that height
        // plus 12dp; a 96px bar with 12dp = 36px gives 132px. The cast needs fl_content's parent
        // to be a LinearLayout.
        lp.setMargins(m12, DeviceUtils.dp2px(getContext(), 12.0F), m12, bottomInsets == 0 ? DeviceUtils.dp2px(getContext(), 22.0F)
                : bottomInsets + DeviceUtils.dp2px(getContext(), 12.0F));
    }

    static void notifyDateChanged(int year, int month, int day) {

    }

    static void notifyTimeChanged(int hourOfDay, int minute) {

    }


    public void setListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click, including the tab labels, only dismisses the dialog,
        // so the tab switching below runs only once a listener is registered.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_commit:
                // Values are read from both pickers at click time, including the picker that is
                // currently hidden.
                listener.onDateTimeSelected(datePicker.getCurrentYear(), datePicker.getCurrentMonth(), datePicker.getCurrentDay(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                dismiss();
                break;
            case R.id.tv_time:
                dateText.setTextColor(secondaryTextColor);
                timeText.setTextColor(mainTextColor);
                datePicker.setVisibility(View.GONE);
                timePicker.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_date:
                dateText.setTextColor(mainTextColor);
                timeText.setTextColor(secondaryTextColor);
                datePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Calendar.getInstance uses the default time zone, so the fields follow the device's local
        // time; a preset of exactly 0 ms is treated as no preset.
        if (timeMillis != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int min = calendar.get(Calendar.MINUTE);
            // Both pickers receive their values 50 ms later through their own message queues
            // rather than inside show(). The fields are captured in final locals for the lambdas.
            datePicker.postDelayed(() -> applyDate(year, month, day), 50);
            timePicker.postDelayed(() -> applyTime(hour, min), 50);
        }
        // Cleared even when nothing was preset, so a later show() leaves the pickers where they
        // are unless setTimeMillis is called again.
        timeMillis = 0;
    }

    final void applyDate(int year, int month, int day) {
        // Calendar months are zero-based, the picker expects 1-12
        datePicker.setDate(year, month + 1, day);
    }

    final void applyTime(int hour, int min) {
        timePicker.setTime(hour, min);
    }

    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(int year, int month, int day, int hour, int min);
    }

}
