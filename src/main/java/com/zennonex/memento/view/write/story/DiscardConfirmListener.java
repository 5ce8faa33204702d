package com.zennonex.memento.view.write.story;

/**
 * Forwards the confirm click and its view to openVipFromTemplate. It holds the activity for as long
 * as the dialog keeps it.
 */
final class DiscardConfirmListener implements com.zennonex.memento.base.dialog.ConfirmDialog.ConfirmClickListener {
  private final WriteStoryActivity activity;

  private DiscardConfirmListener(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.base.dialog.ConfirmDialog.ConfirmClickListener create(
      WriteStoryActivity activity) {
    return new DiscardConfirmListener(activity);
  }

  @java.lang.Override
  public void onClick(android.view.View v) {
    activity.openVipFromTemplate(v);
  }
}
