/*
 * Passes MediaScannerConnection scan results to ImagePickerFragment.refreshMedia, with the scanned
 * path and its content Uri. The platform delivers a null Uri when the file was not added to the
 * media store, and that null is passed on unchanged.
 */
package com.zennonex.memento.widget.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    private final ImagePickerFragment fragment;

    private ScanCompletedListener(ImagePickerFragment fragment) {
        this.fragment = fragment;
    }

    public static MediaScannerConnection.OnScanCompletedListener create(ImagePickerFragment fragment) {
        return new ScanCompletedListener(fragment);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.fragment.refreshMedia(path, uri);
    }
}
