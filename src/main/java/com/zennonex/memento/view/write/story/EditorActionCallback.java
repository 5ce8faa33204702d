/*
 * Bridges the editor's insert-image notification to the activity: each onInsertImage call triggers
 * the activity's saveAndRefresh, and no arguments are passed along.
 */
package com.zennonex.memento.view.write.story;

final class EditorActionCallback implements com.zennonex.memento.widget.editor.EditorLinearLayout.InsertImageListener {
  private final WriteStoryActivity activity;

  private EditorActionCallback(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.widget.editor.EditorLinearLayout.InsertImageListener create(
      WriteStoryActivity activity) {
    return new EditorActionCallback(activity);
  }

  @java.lang.Override
  public void onInsertImage() {
    activity.saveAndRefresh();
  }
}
