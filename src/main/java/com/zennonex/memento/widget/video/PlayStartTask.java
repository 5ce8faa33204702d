/*
 * Runnable that calls VideoPlayActivity.showNoExternalStorage on the activity given at creation,
 * for code that posts or queues Runnables.
 */
package com.zennonex.memento.widget.video;

final class PlayStartTask implements Runnable {

  private final VideoPlayActivity activity;

  private PlayStartTask(VideoPlayActivity activity) {
    this.activity = activity;
  }

    public static Runnable create(VideoPlayActivity activity) {
    return new PlayStartTask(activity);
  }

  @Override public void run() {
    activity.showNoExternalStorage();
  }
}
