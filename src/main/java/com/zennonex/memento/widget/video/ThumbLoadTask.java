/*
 * When run, calls notifyEmpty on the loader it was created with; it holds no other state.
 */
package com.zennonex.memento.widget.video;

final class ThumbLoadTask implements Runnable {
  private final VideoLoader loader;

  private ThumbLoadTask(VideoLoader loader) {
    this.loader = loader;
  }

  public static Runnable create(VideoLoader loader) {
    return new ThumbLoadTask(loader);
  }

  @Override
  public void run() {
    loader.notifyEmpty();
  }
}
