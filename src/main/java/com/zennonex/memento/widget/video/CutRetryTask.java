/*
 * Lets VideoCutActivity.onCutFailed be passed around as a Runnable; run calls it on the activity
 * fixed at creation.
 */
package com.zennonex.memento.widget.video;

final class CutRetryTask implements Runnable {

  private final VideoCutActivity activity;

  private CutRetryTask(VideoCutActivity activity) {
    this.activity = activity;
  }

    public static Runnable create(VideoCutActivity activity) {
    return new CutRetryTask(activity);
  }

  @Override public void run() {
    activity.onCutFailed();
  }
}
