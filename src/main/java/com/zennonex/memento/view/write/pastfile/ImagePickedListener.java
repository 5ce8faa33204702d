/*
 * Hands the media picker's array of file paths to the activity's onImagePicked without looking at
 * it. The constructor is private, so create is the only way to get an instance.
 */
package com.zennonex.memento.view.write.pastfile;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class ImagePickedListener implements MediaPickerConfig.ResultCallback {

    private final WritePastFileActivity activity;

    private ImagePickedListener(WritePastFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String[] paths) {
        activity.onImagePicked(paths);
    }

    public static MediaPickerConfig.ResultCallback create(WritePastFileActivity activity) {
        return new ImagePickedListener(activity);
    }
}
