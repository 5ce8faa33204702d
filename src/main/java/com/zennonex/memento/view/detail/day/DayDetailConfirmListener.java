/*
 * Lets a ConfirmDialog click run the same handler as the activity's back click, by passing the
 * clicked view to onBackClick on the activity given to create.
 */
package com.zennonex.memento.view.detail.day;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

/**
 * Adapter that sends a confirm-dialog click to the activity through its onBackClick.
 */
final class DayDetailConfirmListener implements ConfirmDialog.ConfirmClickListener {
  private final PageDayDetailActivity activity;

  private DayDetailConfirmListener(PageDayDetailActivity activity) {
    this.activity = activity;
  }

  public static ConfirmDialog.ConfirmClickListener create(PageDayDetailActivity activity) {
    return new DayDetailConfirmListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.onBackClick(v);
  }
}
