/*
 * Relays the media player's prepared callback to the cut activity's onVideoPrepared with the
 * prepared player. Instances come from create, since the constructor is private.
 */
package com.zennonex.memento.widget.video;

import android.media.MediaPlayer;

final class CutPreparedListener implements MediaPlayer.OnPreparedListener {
  private final VideoCutActivity activity;

  private CutPreparedListener(VideoCutActivity activity) {
    this.activity = activity;
  }

  public static MediaPlayer.OnPreparedListener create(VideoCutActivity activity) {
    return new CutPreparedListener(activity);
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    activity.onVideoPrepared(mediaPlayer);
  }
}
