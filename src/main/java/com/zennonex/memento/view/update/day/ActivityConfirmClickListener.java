/*
 * Bridges a ConfirmDialog confirm click to the update-day screen by handing the clicked View to
 * the activity's onAlertTipConfirm; instances come only from create, since the constructor is
 * private.
 */
package com.zennonex.memento.view.update.day;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class ActivityConfirmClickListener implements ConfirmDialog.ConfirmClickListener {
  private final UpdateDayActivity activity;

  private ActivityConfirmClickListener(final UpdateDayActivity activity) {
    this.activity = activity;
  }

  public static ConfirmDialog.ConfirmClickListener create(final UpdateDayActivity activity) {
    return new ActivityConfirmClickListener(activity);
  }

  @Override
  public void onClick(final View view) {
    activity.onAlertTipConfirm(view);
  }
}
