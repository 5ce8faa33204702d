/*
 * Click listener that forwards each click and its View to VideoPreviewActivity.onDownloadClick on
 * the activity bound at creation.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

final class PreviewClickListener3 implements View.OnClickListener {

  private final VideoPreviewActivity activity;

  private PreviewClickListener3(VideoPreviewActivity activity) {
    this.activity = activity;
  }

    public static View.OnClickListener create(VideoPreviewActivity activity) {
    return new PreviewClickListener3(activity);
  }

  @Override public void onClick(View view) {
    activity.onDownloadClick(view);
  }
}
