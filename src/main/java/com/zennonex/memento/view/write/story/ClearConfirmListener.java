package com.zennonex.memento.view.write.story;

/**
 * Forwards the confirm click and its view to openVipFromMedia. It holds the activity for as long as
 * the dialog keeps it.
 */
final class ClearConfirmListener implements com.zennonex.memento.base.dialog.ConfirmDialog.ConfirmClickListener {
  private final WriteStoryActivity activity;

  private ClearConfirmListener(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.base.dialog.ConfirmDialog.ConfirmClickListener create(
      WriteStoryActivity activity) {
    return new ClearConfirmListener(activity);
  }

  @java.lang.Override
  public void onClick(android.view.View v) {
    activity.openVipFromMedia(v);
  }
}
