/*
 * Binds a SeekTarget, a path and an integer position at creation, then calls seekTo with exactly
 * those values whenever run, without checking the position.
 */
package com.zennonex.memento.widget.video;

final class CutSeekTask implements Runnable {

  private final SeekTarget target;

    private final String path;

    private final int position;

  private CutSeekTask(SeekTarget target, String path, int position) {
    this.target = target;
    this.path = path;
    this.position = position;
  }

    public static Runnable create(SeekTarget target, String path, int position) {
    return new CutSeekTask(target, path, position);
  }

  @Override public void run() {
    target.seekTo(path, position);
  }
}
