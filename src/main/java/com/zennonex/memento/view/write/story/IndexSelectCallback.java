/*
 * Relays the editor's text-count change to the activity's onTextCountChanged with the same int. It
 * keeps no state beyond the activity reference.
 */
package com.zennonex.memento.view.write.story;

final class IndexSelectCallback implements com.zennonex.memento.widget.editor.EditorLinearLayout.TextCountListener {
  private final WriteStoryActivity activity;

  private IndexSelectCallback(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.widget.editor.EditorLinearLayout.TextCountListener create(
      WriteStoryActivity activity) {
    return new IndexSelectCallback(activity);
  }

  @java.lang.Override
  public void onTextCountChanged(int index) {
    activity.onTextCountChanged(index);
  }
}
