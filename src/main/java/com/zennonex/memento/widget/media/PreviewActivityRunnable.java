/*
 * Delivers a save outcome to a PreviewActivity. The success flag captured by create is passed to
 * showSaveResult when the runnable runs, on whichever thread runs it.
 */
package com.zennonex.memento.widget.media;

final class PreviewActivityRunnable implements Runnable {
    private final PreviewActivity activity;
    private final boolean success;

    private PreviewActivityRunnable(PreviewActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    public static Runnable create(PreviewActivity activity, boolean success) {
        return new PreviewActivityRunnable(activity, success);
    }

    @Override
    public void run() {
        this.activity.showSaveResult(this.success);
    }
}
