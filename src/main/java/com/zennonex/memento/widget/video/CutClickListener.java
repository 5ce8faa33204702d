/*
 * Forwards every click on its view to the cut activity's togglePlay with that view; the private
 * constructor leaves create as the only factory.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

final class CutClickListener implements View.OnClickListener {
  private final VideoCutActivity activity;

  private CutClickListener(VideoCutActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(VideoCutActivity activity) {
    return new CutClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.togglePlay(view);
  }
}
