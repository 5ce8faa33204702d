/*
 * Forwards the year picker's selection callback to DatePickerView.onYearScrolled, which rebuilds
 * the day range. The private constructor leaves createYearListener as the only way to build one.
 */
package com.zennonex.memento.widget.picker;

final class YearScrollListener implements ScrollPickerView.OnScrollSelectedListener {
    private final DatePickerView datePicker;

    private YearScrollListener(DatePickerView datePicker) {
        this.datePicker = datePicker;
    }

    public static ScrollPickerView.OnScrollSelectedListener createYearListener(DatePickerView datePicker) {
        return new YearScrollListener(datePicker);
    }

    @Override
    public void onSelected(ScrollPickerView view, int pos) {
        datePicker.onYearScrolled(view, pos);
    }
}
