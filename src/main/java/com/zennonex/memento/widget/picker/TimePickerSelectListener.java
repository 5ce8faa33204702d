/*
 * Adapts a TimePickerView to ScrollPickerView's selection callback by passing each call, with the
 * same picker and position, to the view's onItemSelected.
 */
package com.zennonex.memento.widget.picker;

final class TimePickerSelectListener implements ScrollPickerView.OnScrollSelectedListener {
    private final TimePickerView view;

    private TimePickerSelectListener(TimePickerView view) {
        this.view = view;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static ScrollPickerView.OnScrollSelectedListener create(TimePickerView view) {
        return new TimePickerSelectListener(view);
    }

    @Override
    public void onSelected(ScrollPickerView scrollPickerView, int position) {
        view.onItemSelected(scrollPickerView, position);
    }
}
