/*
 * Receives the video picker's selection as a raw List and hands it unchanged to the activity's
 * onVideosSelected; the element type is not checked here.
 */
package com.zennonex.memento.view.write.story;

final class VideoPickCallback implements com.zennonex.memento.widget.video.VideoPickConfig.VideoSelectCallback {
  private final WriteStoryActivity activity;

  private VideoPickCallback(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.widget.video.VideoPickConfig.VideoSelectCallback create(
      WriteStoryActivity activity) {
    return new VideoPickCallback(activity);
  }

  @java.lang.Override
  public void onResult(java.util.List videos) {
    activity.onVideosSelected(videos);
  }
}
