package com.zennonex.memento.view.write.story;

/**
 * Forwards the confirm click and its view to openVipFromEditor. It holds the activity for as long
 * as the dialog keeps it.
 */
final class ExitConfirmListener implements com.zennonex.memento.base.dialog.ConfirmDialog.ConfirmClickListener {
  private final WriteStoryActivity activity;

  private ExitConfirmListener(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.base.dialog.ConfirmDialog.ConfirmClickListener create(
      WriteStoryActivity activity) {
    return new ExitConfirmListener(activity);
  }

  @java.lang.Override
  public void onClick(android.view.View v) {
    activity.openVipFromEditor(v);
  }
}
