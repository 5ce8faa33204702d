package com.zennonex.memento.widget.media;

import java.io.File;

/**
 * Runnable that reports the outcome of a save to the preview activity, together with the saved
 * file.
 */
final class Lu4e281l implements Runnable {
    private final PreviewActivity activity;
    private final boolean success;
    private final File savedFile;

    private Lu4e281l(PreviewActivity activity, boolean success, File savedFile) {
        this.activity = activity;
        this.success = success;
        this.savedFile = savedFile;
    }

    public static Runnable IL1Iii(PreviewActivity activity, boolean success, File savedFile) {
        return new Lu4e281l(activity, success, savedFile);
    }

    @Override
    public void run() {
        activity.onSaveComplete(success, savedFile);
    }
}
