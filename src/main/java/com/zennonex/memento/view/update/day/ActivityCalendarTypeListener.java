/*
 * Adapts a SelectDialog item click for the update-day screen by passing the chosen position
 * straight to the activity's onCalendarTypeSelected; the private constructor leaves create as the
 * only way to build one.
 */
package com.zennonex.memento.view.update.day;

import com.zennonex.memento.base.dialog.SelectDialog;

final class ActivityCalendarTypeListener implements SelectDialog.ItemClickListener {
  private final UpdateDayActivity activity;

  private ActivityCalendarTypeListener(final UpdateDayActivity activity) {
    this.activity = activity;
  }

  public static SelectDialog.ItemClickListener create(final UpdateDayActivity activity) {
    return new ActivityCalendarTypeListener(activity);
  }

  @Override
  public void onItemSelected(final int position) {
    activity.onCalendarTypeSelected(position);
  }
}
