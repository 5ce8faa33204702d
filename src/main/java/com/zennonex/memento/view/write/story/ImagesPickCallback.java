package com.zennonex.memento.view.write.story;

/**
 * Hands the whole path array to insertPickedImages, unlike the single-crop callback, which uses only
 * the first path.
 */
final class ImagesPickCallback implements com.zennonex.memento.widget.media.MediaPickerConfig.ResultCallback {
  private final WriteStoryActivity activity;

  private ImagesPickCallback(WriteStoryActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.widget.media.MediaPickerConfig.ResultCallback create(
      WriteStoryActivity activity) {
    return new ImagesPickCallback(activity);
  }

  @java.lang.Override
  public void onResult(java.lang.String[] images) {
    activity.insertPickedImages(images);
  }
}
