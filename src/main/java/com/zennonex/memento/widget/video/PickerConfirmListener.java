/*
 * Adapts the confirm dialog's click callback so that a press calls the picker activity's
 * onDoneClick with the clicked view. The activity given to create is held for the listener's
 * lifetime.
 */
package com.zennonex.memento.widget.video;

import android.view.View;

import com.zennonex.memento.base.dialog.ConfirmDialog;

final class PickerConfirmListener implements ConfirmDialog.ConfirmClickListener {
  private final VideoPickerActivity activity;

  private PickerConfirmListener(VideoPickerActivity activity) {
    this.activity = activity;
  }

  public static ConfirmDialog.ConfirmClickListener create(VideoPickerActivity activity) {
    return new PickerConfirmListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onDoneClick(view);
  }
}
