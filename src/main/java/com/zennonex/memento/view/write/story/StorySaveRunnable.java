/*
 * Carries a Story into a deferred call: when run, it passes the story captured at creation to the
 * activity's focusEditorIfEmpty.
 */
package com.zennonex.memento.view.write.story;

import com.zennonex.memento.model.Story;

final class StorySaveRunnable implements java.lang.Runnable {
  private final WriteStoryActivity activity;

  private final Story story;

  private StorySaveRunnable(WriteStoryActivity activity_, Story story_) {
    activity = activity_;
    story = story_;
  }

  public static java.lang.Runnable create(WriteStoryActivity activity, Story story) {
    return new StorySaveRunnable(activity,story);
  }

  @java.lang.Override
  public void run() {
    activity.focusEditorIfEmpty(story);
  }
}
