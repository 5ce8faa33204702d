/*
 * Wraps the activity's focusLabelInput call as a Runnable so it can be posted or scheduled; create
 * builds it.
 */
package com.zennonex.memento.view.update.day;

final class UpdateDayRunnable implements Runnable {
  private final UpdateDayActivity activity;

  private UpdateDayRunnable(final UpdateDayActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(final UpdateDayActivity activity) {
    return new UpdateDayRunnable(activity);
  }

  @Override
  public void run() {
    activity.focusLabelInput();
  }
}
