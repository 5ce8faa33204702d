/*
 * Forwards the position picked in a SelectDialog to the activity's onDayTypeSelected, which
 * decides what that position means; the private constructor leaves create as the only entry point.
 */
package com.zennonex.memento.view.update.day;

import com.zennonex.memento.base.dialog.SelectDialog;

final class ActivityDayTypeListener implements SelectDialog.ItemClickListener {
  private final UpdateDayActivity activity;

  private ActivityDayTypeListener(final UpdateDayActivity activity) {
    this.activity = activity;
  }

  public static SelectDialog.ItemClickListener create(final UpdateDayActivity activity) {
    return new ActivityDayTypeListener(activity);
  }

  @Override
  public void onItemSelected(final int position) {
    activity.onDayTypeSelected(position);
  }
}
