/*
 * Passes the editor's media-deleted notice to the activity's onMediaDeleted, together with the
 * Section the editor reports, so the activity can react to the deletion.
 */
package com.zennonex.memento.view.write.story;

final class SectionSelectCallback implements com.zennonex.memento.widget.editor.EditorLinearLayout.DeleteMediaListener {
  private final WriteStoryActivity activity;

  private SectionSelectCallback(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.widget.editor.EditorLinearLayout.DeleteMediaListener create(
      WriteStoryActivity activity) {
    return new SectionSelectCallback(activity);
  }

  @java.lang.Override
  public void onMediaDeleted(com.zennonex.memento.model.Section option) {
    activity.onMediaDeleted(option);
  }
}
