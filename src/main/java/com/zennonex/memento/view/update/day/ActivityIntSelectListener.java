/*
 * Relays the position picked in a SelectDialog to the activity's onRepeatTypeSelected, which
 * decides what that position means; create is the only way to obtain an instance.
 */
package com.zennonex.memento.view.update.day;

import com.zennonex.memento.base.dialog.SelectDialog;

final class ActivityIntSelectListener implements SelectDialog.ItemClickListener {
  private final UpdateDayActivity activity;

  private ActivityIntSelectListener(final UpdateDayActivity activity) {
    this.activity = activity;
  }

  public static SelectDialog.ItemClickListener create(final UpdateDayActivity activity) {
    return new ActivityIntSelectListener(activity);
  }

  @Override
  public void onItemSelected(final int position) {
    activity.onRepeatTypeSelected(position);
  }
}
