/*
 * Passes the image paths chosen in the media picker to PastFileFragment.addPastFileImages on the
 * fragment captured at creation, with no filtering here.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class ImagePathsCallback implements MediaPickerConfig.ResultCallback {
    private final PastFileFragment fragment;

    private ImagePathsCallback(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPickerConfig.ResultCallback create(PastFileFragment fragment) {
        return new ImagePathsCallback(fragment);
    }

    @Override
    public void onResult(String[] paths) {
        fragment.addPastFileImages(paths);
    }
}
