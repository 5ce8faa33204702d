/*
 * Adapts VideoCutActivity.decodeFrames to the Runnable interface so it can be queued or posted;
 * each run makes one call on the held activity.
 */
package com.zennonex.memento.widget.video;

final class CutFinishTask implements Runnable {

  private final VideoCutActivity activity;

  private CutFinishTask(VideoCutActivity activity) {
    this.activity = activity;
  }

    public static Runnable create(VideoCutActivity activity) {
    return new CutFinishTask(activity);
  }

  @Override public void run() {
    activity.decodeFrames();
  }
}
