/*
 * Inflates two TimeScrollPicker wheels into itself and reports the hour and minute to one
 * OnTimeChangeListener. Each wheel gets its own selection listener object built from this view.
 * onItemScrolled and onItemSelected both end in notifyTimeChanged, which reads both wheels.
 */
package com.zennonex.memento.widget.picker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennonex.memento.R;

/**
 * Two-wheel hour/minute picker; the hour wheel holds 00 to 23 and the minute wheel 00 to 59, so a
 * wheel's position is its value.
 */
public class TimePickerView extends LinearLayout {
    private TimeScrollPicker hourPicker;
    private TimeScrollPicker minutePicker;
    private OnTimeChangeListener timeChangeListener;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // attachToRoot true places the layout's views under this LinearLayout, which is why
        // findViewById on this finds the wheels.
        LayoutInflater.from(getContext()).inflate(R.layout.tpv_layout, this, true);
        hourPicker = (TimeScrollPicker) findViewById(R.id.tp_hour);
        minutePicker = (TimeScrollPicker) findViewById(R.id.tp_minute);
        hourPicker.setOnSelectedListener(TimePickerScrollListener.create(this));
        minutePicker.setOnSelectedListener(TimePickerSelectListener.create(this));
    }

    /**
     * The hour wheel came to rest.
     */
    final void onItemScrolled(ScrollPickerView view, int position) {
        notifyTimeChanged();
    }

    /**
     * The minute wheel came to rest.
     */
    final void onItemSelected(ScrollPickerView view, int position) {
        notifyTimeChanged();
    }

    private void notifyTimeChanged() {
        if (timeChangeListener != null) {
            // Both values are read fresh, so a stop on either wheel reports the full time.
            timeChangeListener.onTimeChanged(getCurrentHour(), getCurrentMinute());
        }
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        timeChangeListener = listener;
    }

    public void setTime(int hour, int minute) {
        // setSelectedPosition does not call the wheels' listeners, so setTime never fires
        // onTimeChanged; an out-of-range value such as hour 24 leaves that wheel unchanged.
        hourPicker.setSelectedPosition(hour);
        minutePicker.setSelectedPosition(minute);
    }

    public int getCurrentHour() {
        return hourPicker.getSelectedPosition();
    }

    public int getCurrentMinute() {
        return minutePicker.getSelectedPosition();
    }

    public interface OnTimeChangeListener {
        void onTimeChanged(int hourOfDay, int minute);
    }
}
