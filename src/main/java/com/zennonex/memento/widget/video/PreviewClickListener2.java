/*
 * Routes clicks on its view to the preview activity's onEditClick with the clicked view. Each
 * create call makes one instance holding the activity it was given.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

final class PreviewClickListener2 implements View.OnClickListener {
  private final VideoPreviewActivity activity;

  private PreviewClickListener2(VideoPreviewActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(VideoPreviewActivity activity) {
    return new PreviewClickListener2(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onEditClick(view);
  }
}
