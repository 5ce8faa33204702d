/*
 * Wraps the activity's applyPreferences call as a Runnable so it can be posted or scheduled;
 * running it does nothing else.
 */
package com.zennonex.memento.view.write.story;

final class ScrollToBottomRunnable implements java.lang.Runnable {
  private final WriteStoryActivity activity;

  private ScrollToBottomRunnable(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static java.lang.Runnable create(WriteStoryActivity activity) {
    return new ScrollToBottomRunnable(activity);
  }

  @java.lang.Override
  public void run() {
    activity.applyPreferences();
  }
}
