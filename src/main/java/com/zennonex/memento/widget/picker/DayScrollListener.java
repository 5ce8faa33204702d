/*
 * Forwards the day picker's selection callback to DatePickerView.onDayScrolled, passing the view
 * and position unchanged. The private constructor leaves createDayListener as the only way to
 * build one.
 */
package com.zennonex.memento.widget.picker;

final class DayScrollListener implements ScrollPickerView.OnScrollSelectedListener {
    private final DatePickerView datePicker;

    private DayScrollListener(DatePickerView datePicker) {
        this.datePicker = datePicker;
    }

    public static ScrollPickerView.OnScrollSelectedListener createDayListener(DatePickerView datePicker) {
        return new DayScrollListener(datePicker);
    }

    @Override
    public void onSelected(ScrollPickerView view, int pos) {
        datePicker.onDayScrolled(view, pos);
    }
}
