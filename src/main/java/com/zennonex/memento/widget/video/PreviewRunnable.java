/*
 * Captures a preview activity and a path when created, then calls returnImportedVideo with that
 * same path when run. This lets the call be posted and run later.
 */
package com.zennonex.memento.widget.video;

final class PreviewRunnable implements Runnable {
  private final VideoPreviewActivity activity;
  private final String              path;

  private PreviewRunnable(VideoPreviewActivity activity, String path) {
    this.activity = activity;
    this.path = path;
  }

  public static Runnable create(VideoPreviewActivity activity, String path) {
    return new PreviewRunnable(activity, path);
  }

  @Override
  public void run() {
    activity.returnImportedVideo(path);
  }
}
