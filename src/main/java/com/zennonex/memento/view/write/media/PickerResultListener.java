/*
 * Bridges the image picker's result callback to MediaFragment. The chosen image paths pass
 * straight to onImagesPicked, which hands them to the presenter for import.
 */
package com.zennonex.memento.view.write.media;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class PickerResultListener implements MediaPickerConfig.ResultCallback {

    private final MediaFragment fragment;

    private PickerResultListener(MediaFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPickerConfig.ResultCallback create(MediaFragment fragment) {
        return new PickerResultListener(fragment);
    }

    @Override
    public void onResult(String[] images) {
        fragment.onImagesPicked(images);
    }
}
