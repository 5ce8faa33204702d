package com.zennonex.memento.view.write.day;

import android.view.View;

import java.util.Date;

/**
 * Adapts the picker library's date-selected callback, so the activity keeps the actual handling.
 */
final class WriteDayDatePickListener implements com.bigkoo.pickerview.Iu4e28L.lu4e28Li1LL {
    private final WriteDayActivity activity;

    private WriteDayDatePickListener(WriteDayActivity activity) {
        this.activity = activity;
    }

    public static com.bigkoo.pickerview.Iu4e28L.lu4e28Li1LL create(WriteDayActivity activity) {
        return new WriteDayDatePickListener(activity);
    }

    @Override
    public void IL1Iii(Date date, View v) {
        activity.onDateSelected(date, v);
    }
}
