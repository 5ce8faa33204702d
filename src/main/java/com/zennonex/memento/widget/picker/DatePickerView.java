/*
 * A horizontal year, month and day picker, built from a layout, colored by the night-theme setting
 * and started at today's date. Each scroll picker's selection goes through a small listener class
 * back into this view. Year and month changes rebuild the day picker's range through setYearMonth,
 * and every change reports the parsed year, month and day to an optional OnDateChangedListener.
 * Selected items are strings parsed as integers, and month positions are zero-based while setDate
 * and setYearMonth take 1-based months.
 */
package com.zennonex.memento.widget.picker;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

import java.util.Calendar;

public class DatePickerView extends LinearLayout {
    private FontTextView yearText;
    private FontTextView monthText;
    private FontTextView dayText;
    private DateScrollPicker yearPicker;
    private DateScrollPicker monthPicker;
    private DateScrollPicker dayPicker;
    private OnDateChangedListener dateListener;
    /**
     * Read once in the constructor, so changing the setting later does not recolor an existing
     * picker.
     */
    private boolean nightMode;

    public DatePickerView(Context context) {
        this(context, null);
    }

    /**
     * initViews must run first, because applyTheme and setupPickers dereference the fields it
     * assigns.
     */
    public DatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        nightMode = SettingsStore.getInstance().useNightTheme();
        initViews();
        applyTheme();
        setupPickers();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Attaching to this layout puts the inflated children inside it, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.dpv_layout, this, true);
        yearText = (FontTextView) findViewById(R.id.tv_year);
        monthText = (FontTextView) findViewById(R.id.tv_month);
        dayText = (FontTextView) findViewById(R.id.tv_day);
        yearPicker = (DateScrollPicker) findViewById(R.id.dp_year);
        monthPicker = (DateScrollPicker) findViewById(R.id.dp_month);
        dayPicker = (DateScrollPicker) findViewById(R.id.dp_day);
    }

    /**
     * Labels get only the main color; each picker gets the main and secondary colors in that
     * order.
     */
    private void applyTheme() {
        if (nightMode) {
            yearText.setTextColor(ResourceUtils.resolveColor(R.color.night_text_main_color));
            monthText.setTextColor(ResourceUtils.resolveColor(R.color.night_text_main_color));
            dayText.setTextColor(ResourceUtils.resolveColor(R.color.night_text_main_color));
            yearPicker.setTextColors(ResourceUtils.resolveColor(R.color.night_text_main_color), ResourceUtils.resolveColor(R.color.night_text_secondary_color));
            monthPicker.setTextColors(ResourceUtils.resolveColor(R.color.night_text_main_color), ResourceUtils.resolveColor(R.color.night_text_secondary_color));
            dayPicker.setTextColors(ResourceUtils.resolveColor(R.color.night_text_main_color), ResourceUtils.resolveColor(R.color.night_text_secondary_color));
        } else {
            yearText.setTextColor(ResourceUtils.resolveColor(R.color.light_text_main_color));
            monthText.setTextColor(ResourceUtils.resolveColor(R.color.light_text_main_color));
            dayText.setTextColor(ResourceUtils.resolveColor(R.color.light_text_main_color));
            yearPicker.setTextColors(ResourceUtils.resolveColor(R.color.light_text_main_color), ResourceUtils.resolveColor(R.color.light_text_secondary_color));
            monthPicker.setTextColors(ResourceUtils.resolveColor(R.color.light_text_main_color), ResourceUtils.resolveColor(R.color.light_text_secondary_color));
            dayPicker.setTextColors(ResourceUtils.resolveColor(R.color.light_text_main_color), ResourceUtils.resolveColor(R.color.light_text_secondary_color));
        }
    }

    private void setupPickers() {
        yearPicker.setOnSelectedListener(YearScrollListener.createYearListener(this));
        monthPicker.setOnSelectedListener(MonthScrollListener.createMonthListener(this));
        dayPicker.setOnSelectedListener(DayScrollListener.createDayListener(this));
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Year picker positions are offsets from 1901
        yearPicker.setSelectedPosition(currentYear - 1901);
        // Calendar.MONTH is already zero-based, so it is used directly as the position, unlike
        // setDate, which subtracts one.
        monthPicker.setSelectedPosition(currentMonth);
        // The day is applied later by a posted task that calls updateDays with the zero-based
        // Calendar month.
        dayPicker.post(DateUpdateTask.createUpdateTask(this, currentYear, currentMonth, currentDay));
    }

    final void onYearScrolled(ScrollPickerView view, int pos) {
        // Returns early if the day or year picker has not been assigned yet.
        if (dayPicker == null || yearPicker == null) {
            return;
        }

        // The day range is rebuilt for the new year and month before the listener is called, so
        // the reported day is read from the updated day picker.
        dayPicker.setYearMonth(Integer.parseInt(yearPicker.getSelectedItem()), Integer.parseInt(monthPicker.getSelectedItem()));
        if (dateListener != null) {
            dateListener.onDateChanged(Integer.parseInt(yearPicker.getSelectedItem()), Integer.parseInt(monthPicker.getSelectedItem()), Integer.parseInt(dayPicker.getSelectedItem()));
        }
    }

    /**
     * Has the same body as onYearScrolled: the state is read back from the pickers rather than
     * taken from pos.
     */
    final void onMonthScrolled(ScrollPickerView view, int pos) {
        if (dayPicker == null || yearPicker == null) {
            return;
        }

        dayPicker.setYearMonth(Integer.parseInt(yearPicker.getSelectedItem()), Integer.parseInt(monthPicker.getSelectedItem()));
        if (dateListener != null) {
            dateListener.onDateChanged(Integer.parseInt(yearPicker.getSelectedItem()), Integer.parseInt(monthPicker.getSelectedItem()), Integer.parseInt(dayPicker.getSelectedItem()));
        }
    }

    /**
     * A day change leaves the other pickers alone and only notifies the listener.
     */
    final void onDayScrolled(ScrollPickerView view, int pos) {
        if (dateListener != null) {
            dateListener.onDateChanged(Integer.parseInt(yearPicker.getSelectedItem()), Integer.parseInt(monthPicker.getSelectedItem()), Integer.parseInt(dayPicker.getSelectedItem()));
        }
    }

    final void updateDays(int year, int month, int day) {
        // month comes from Calendar and is zero-based
        dayPicker.setYearMonth(year, month + 1);
        dayPicker.setSelectedPosition(day - 1);
    }

    public void setListener(OnDateChangedListener listener) {
        dateListener = listener;
    }

    /**
     * Takes a 1-based month and day. For example, setDate(2000, 2, 29) selects year position 99
     * and month position 1, sets the day range for 2000 and month 2, and selects day position 28.
     */
    public void setDate(int year, int month, int day) {
        yearPicker.setSelectedPosition(year - 1901);
        monthPicker.setSelectedPosition(month - 1);
        dayPicker.setYearMonth(year, month);
        dayPicker.setSelectedPosition(day - 1);
    }

    /**
     * Each getter parses the selected item's text, and Integer.parseInt throws
     * NumberFormatException if that text is not a number.
     */
    public int getCurrentYear() {
        return Integer.parseInt(yearPicker.getSelectedItem());
    }

    public int getCurrentMonth() {
        return Integer.parseInt(monthPicker.getSelectedItem());
    }

    public int getCurrentDay() {
        return Integer.parseInt(dayPicker.getSelectedItem());
    }

    /**
     * The month passed here is the month picker's parsed item, the same value given to
     * setYearMonth.
     */
    public interface OnDateChangedListener {
        void onDateChanged(int year, int month, int day);
    }
}
