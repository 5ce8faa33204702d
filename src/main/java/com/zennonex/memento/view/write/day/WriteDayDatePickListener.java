/*
 * Adapts the picker library's time selection to WriteDayActivity, passing the chosen Date and the
 * triggering view unchanged to onDateSelected.
 */
package com.zennonex.memento.view.write.day;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Date;

final class WriteDayDatePickListener implements OnTimeSelectListener {
    private final WriteDayActivity activity;

    private WriteDayDatePickListener(WriteDayActivity activity) {
        this.activity = activity;
    }

    public static OnTimeSelectListener create(WriteDayActivity activity) {
        return new WriteDayDatePickListener(activity);
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        activity.onDateSelected(date, v);
    }
}
