/*
 * Passes the paths returned by the media picker callback to WriteStoryActivity.importImages.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class MediaSelectListener implements MediaPickerConfig.ResultCallback {
    private final WriteStoryActivity activity3;

    private MediaSelectListener(WriteStoryActivity activity) {
        activity3 = activity;
    }

    public static MediaPickerConfig.ResultCallback create(WriteStoryActivity activity) {
        return new MediaSelectListener(activity);
    }

    @Override
    public void onResult(String[] paths) {
        // The array is passed by reference and not checked, so a null or empty array reaches
        // importImages unchanged.
        activity3.importImages(paths);
    }
}
