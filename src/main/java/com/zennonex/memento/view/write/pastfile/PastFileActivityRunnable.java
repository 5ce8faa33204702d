/*
 * Wraps a WritePastFileActivity in a Runnable, so that posting it makes the activity apply its
 * transparent status bar.
 */
package com.zennonex.memento.view.write.pastfile;

final class PastFileActivityRunnable implements Runnable {
    private final WritePastFileActivity activity;
    private PastFileActivityRunnable(WritePastFileActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(WritePastFileActivity activity) {
        return new PastFileActivityRunnable(activity);
    }

    @Override
    public void run() {
        activity.setTransparentStatusBar();
    }
}
