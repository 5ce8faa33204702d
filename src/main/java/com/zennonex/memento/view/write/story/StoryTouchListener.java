/*
 * Routes every touch on the view it is set on to the activity's onEditorTouch and returns that
 * method's result, which tells Android whether the event was consumed.
 */
package com.zennonex.memento.view.write.story;

final class StoryTouchListener implements android.view.View.OnTouchListener {
  private final WriteStoryActivity activity;

  private StoryTouchListener(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static android.view.View.OnTouchListener create(WriteStoryActivity activity) {
    return new StoryTouchListener(activity);
  }

  @java.lang.Override
  public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
    return activity.onEditorTouch(v,event);
  }
}
