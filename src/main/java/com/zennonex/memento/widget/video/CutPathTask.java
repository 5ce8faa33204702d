/*
 * Captures a VideoCutActivity, a name and a path at creation, and on run passes both strings
 * unchanged to cutVideo; the fields are final, so repeated runs reuse the same arguments.
 */
package com.zennonex.memento.widget.video;

final class CutPathTask implements Runnable {

  private final VideoCutActivity activity;

    private final String name;

    private final String path;

  private CutPathTask(VideoCutActivity activity, String name, String path) {
    this.activity = activity;
    this.name = name;
    this.path = path;
  }

    public static Runnable create(VideoCutActivity activity, String name, String path) {
    return new CutPathTask(activity, name, path);
  }

  @Override public void run() {
    activity.cutVideo(name, path);
  }
}
