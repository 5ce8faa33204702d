/*
 * Hands the paths returned by the media picker to PastFileFragment.importFiles on the fragment
 * captured at creation.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class ImagePathsListener implements MediaPickerConfig.ResultCallback {
    private final PastFileFragment fragment;

    private ImagePathsListener(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPickerConfig.ResultCallback create(PastFileFragment fragment) {
        return new ImagePathsListener(fragment);
    }

    @Override
    public void onResult(String[] paths) {
        // No null or empty check happens here, so importFiles receives the array exactly as the
        // picker delivered it.
        fragment.importFiles(paths);
    }
}
