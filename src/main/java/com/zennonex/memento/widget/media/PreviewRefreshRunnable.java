/*
 * Running the object that create returns calls finishIfAlive on the PreviewActivity, and does
 * nothing else.
 */
package com.zennonex.memento.widget.media;

final class PreviewRefreshRunnable implements Runnable {
    private final PreviewActivity activity;

    private PreviewRefreshRunnable(PreviewActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(PreviewActivity activity) {
        return new PreviewRefreshRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.finishIfAlive();
    }
}
