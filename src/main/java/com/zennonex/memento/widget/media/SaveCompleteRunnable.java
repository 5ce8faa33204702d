/*
 * Captures a PreviewActivity, the save result and the saved file, so the report can be posted to
 * another thread. On run it passes the last two to onSaveComplete. create is the only way to build
 * one.
 */
package com.zennonex.memento.widget.media;

import java.io.File;

/**
 * Runnable that reports the outcome of a save to the preview activity, together with the saved
 * file.
 */
final class SaveCompleteRunnable implements Runnable {
    private final PreviewActivity activity;
    private final boolean success;
    private final File savedFile;

    private SaveCompleteRunnable(PreviewActivity activity, boolean success, File savedFile) {
        this.activity = activity;
        this.success = success;
        this.savedFile = savedFile;
    }

    public static Runnable create(PreviewActivity activity, boolean success, File savedFile) {
        return new SaveCompleteRunnable(activity, success, savedFile);
    }

    @Override
    public void run() {
        // Both values reach onSaveComplete as given; nothing here checks one against the other.
        activity.onSaveComplete(success, savedFile);
    }
}
