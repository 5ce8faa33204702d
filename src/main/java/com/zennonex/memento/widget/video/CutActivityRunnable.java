/*
 * Wraps a VideoCutActivity so its onSaveFailed method can be handed to code that takes a plain
 * Runnable; each run makes one call.
 */
package com.zennonex.memento.widget.video;

final class CutActivityRunnable implements Runnable {

  private final VideoCutActivity activity;

  private CutActivityRunnable(VideoCutActivity activity) {
    this.activity = activity;
  }

    public static Runnable create(VideoCutActivity activity) {
    return new CutActivityRunnable(activity);
  }

  @Override public void run() {
    activity.onSaveFailed();
  }
}
