/*
 * Adapts a TimePickerView to ScrollPickerView's selection callback by passing each call, with the
 * same picker and position, to the view's onItemScrolled.
 */
package com.zennonex.memento.widget.picker;

final class TimePickerScrollListener implements ScrollPickerView.OnScrollSelectedListener{

    private final TimePickerView view;

    private TimePickerScrollListener(TimePickerView view) {
        this.view = view;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static ScrollPickerView.OnScrollSelectedListener create(TimePickerView view) {
        return new TimePickerScrollListener(view);
    }

    @Override
    public void onSelected(ScrollPickerView scrollPickerView, int position) {
        view.onItemScrolled(scrollPickerView, position);
    }
}
