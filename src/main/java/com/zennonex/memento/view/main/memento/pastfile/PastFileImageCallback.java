/*
 * Bridges a media picker result to PastFileFragment: create binds a fragment, and each onResult
 * passes the picked path array straight to importFilesFromPicker.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.widget.media.MediaPickerConfig;

final class PastFileImageCallback implements MediaPickerConfig.ResultCallback{
    private final PastFileFragment fragment;

    private PastFileImageCallback(PastFileFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaPickerConfig.ResultCallback create(PastFileFragment fragment) {
        return new PastFileImageCallback(fragment);
    }

    @Override
    public void onResult(String[] result) {
        fragment.importFilesFromPicker(result);
    }
}
