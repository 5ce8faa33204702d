/*
 * Passes each progress value the seek bar reports straight to the cut activity's setProgress. The
 * float is neither scaled nor checked here, and create is the only factory.
 */
package com.zennonex.memento.widget.video;

import com.zennonex.memento.widget.video.view.VideoSeekBar;

final class CutProgressListener implements VideoSeekBar.ProgressListener {
  private final VideoCutActivity activity;

  private CutProgressListener(VideoCutActivity activity) {
    this.activity = activity;
  }

  public static VideoSeekBar.ProgressListener create(VideoCutActivity activity) {
    return new CutProgressListener(activity);
  }

  @Override
  public void onProgress(float x) {
    activity.setProgress(x);
  }
}
