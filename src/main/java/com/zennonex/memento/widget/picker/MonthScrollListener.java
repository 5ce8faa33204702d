/*
 * Forwards the month picker's selection callback to DatePickerView.onMonthScrolled, which rebuilds
 * the day range. The private constructor leaves createMonthListener as the only way to build one.
 */
package com.zennonex.memento.widget.picker;

final class MonthScrollListener implements ScrollPickerView.OnScrollSelectedListener {
    private final DatePickerView datePicker;

    private MonthScrollListener(DatePickerView datePicker) {
        this.datePicker = datePicker;
    }

    public static ScrollPickerView.OnScrollSelectedListener createMonthListener(DatePickerView datePicker) {
        return new MonthScrollListener(datePicker);
    }

    @Override
    public void onSelected(ScrollPickerView view, int pos) {
        datePicker.onMonthScrolled(view, pos);
    }
}
