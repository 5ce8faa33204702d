/*
 * Adapts the media picker's result callback to WritePastFileActivity: the picked path array goes
 * through the activity's static deliverPickedImages, which turns the first path into an image
 * sticker.
 */
package com.zennonex.memento.view.write.pastfile.v2;

final class ImagePickCallback implements com.zennonex.memento.widget.media.MediaPickerConfig.ResultCallback {
  private final WritePastFileActivity activity;

  private ImagePickCallback(WritePastFileActivity activity_) {
    activity = activity_;
  }

  public static com.zennonex.memento.widget.media.MediaPickerConfig.ResultCallback create(
      WritePastFileActivity activity) {
    return new ImagePickCallback(activity);
  }

  @java.lang.Override
  public void onResult(java.lang.String[] images) {
    WritePastFileActivity.deliverPickedImages(activity, images);
  }
}
