/*
 * Runnable that calls scanVideos on the VideoLoader given at creation; VideoLoader.load passes it
 * to TaskExecutor.execute.
 */
package com.zennonex.memento.widget.video;

final class VideoScanTask implements Runnable {

  private final VideoLoader loader;

  private VideoScanTask(VideoLoader loader) {
    this.loader = loader;
  }

    public static Runnable create(VideoLoader loader) {
    return new VideoScanTask(loader);
  }

  @Override public void run() {
    loader.scanVideos();
  }
}
