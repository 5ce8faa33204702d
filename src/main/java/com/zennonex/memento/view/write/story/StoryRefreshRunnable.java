/*
 * A Runnable whose only effect is to call the activity's hideToolPanel, so the panel can be hidden
 * from a posted or delayed task.
 */
package com.zennonex.memento.view.write.story;

final class StoryRefreshRunnable implements java.lang.Runnable {
  private final WriteStoryActivity activity;

  private StoryRefreshRunnable(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static java.lang.Runnable create(WriteStoryActivity activity) {
    return new StoryRefreshRunnable(activity);
  }

  @java.lang.Override
  public void run() {
    activity.hideToolPanel();
  }
}
