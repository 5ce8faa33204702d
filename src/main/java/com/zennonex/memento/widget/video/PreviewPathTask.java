/*
 * Runnable that holds a VideoPreviewActivity and a path, and on run passes that path to copyVideo;
 * the same path is used on every run.
 */
package com.zennonex.memento.widget.video;

final class PreviewPathTask implements Runnable {

  private final VideoPreviewActivity activity;

    private final String path;

  private PreviewPathTask(VideoPreviewActivity activity, String path) {
    this.activity = activity;
    this.path = path;
  }

    public static Runnable create(VideoPreviewActivity activity, String path) {
    return new PreviewPathTask(activity, path);
  }

  @Override public void run() {
    activity.copyVideo(path);
  }
}
