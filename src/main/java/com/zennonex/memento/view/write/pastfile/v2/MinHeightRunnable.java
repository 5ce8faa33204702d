/*
 * A deferred task posted on the content frame; when run, it calls setTransparentStatusBar, which
 * makes the frame at least as tall as the scroll view.
 */
package com.zennonex.memento.view.write.pastfile.v2;

final class MinHeightRunnable implements java.lang.Runnable {
  private final WritePastFileActivity activity;

  private MinHeightRunnable(WritePastFileActivity activity_) {
    activity = activity_;
  }

  public static java.lang.Runnable create(WritePastFileActivity activity) {
    return new MinHeightRunnable(activity);
  }

  @java.lang.Override
  public void run() {
    activity.setTransparentStatusBar();
  }
}
