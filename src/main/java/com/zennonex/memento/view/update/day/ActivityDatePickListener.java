/*
 * Receives the date picker's time-select callback and passes the selected Date, together with the
 * View it came from, to the activity's onDateChosen, so the activity owns all date handling;
 * create is the only way to build one.
 */
package com.zennonex.memento.view.update.day;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Date;

final class ActivityDatePickListener implements OnTimeSelectListener {
  private final UpdateDayActivity activity;

  private ActivityDatePickListener(final UpdateDayActivity activity) {
    this.activity = activity;
  }

  public static OnTimeSelectListener create(final UpdateDayActivity activity) {
    return new ActivityDatePickListener(activity);
  }

  @Override
  public void onTimeSelect(final Date date, final View view) {
    activity.onDateChosen(date, view);
  }
}
