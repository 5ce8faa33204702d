/*
 * Carries a save outcome back to an ImageGalleryActivity. create captures the success flag and the
 * file, and run passes both unchanged to onSaveFinished.
 */
package com.zennonex.memento.widget.media;

import java.io.File;

final class ImageGalleryRunnable implements Runnable {
    private final ImageGalleryActivity activity;
    private final boolean success;
    private final File file;

    private ImageGalleryRunnable(ImageGalleryActivity activity, boolean success, File file) {
        this.activity = activity;
        // The flag and the file are fixed at creation, so the report reflects the values at the
        // moment the runnable was built.
        this.success = success;
        this.file = file;
    }

    public static Runnable create(ImageGalleryActivity activity, boolean success, File file) {
        return new ImageGalleryRunnable(activity, success, file);
    }

    @Override
    public void run() {
        this.activity.onSaveFinished(this.success, this.file);
    }
}
