/*
 * Wraps a call to VideoCutActivity.showImportingProgress in a Runnable, so the call can be handed
 * to anything that accepts a Runnable and run later.
 */
package com.zennonex.memento.widget.video;

final class ShowNoStorageRunnable implements Runnable {
    private final VideoCutActivity activity;

    private ShowNoStorageRunnable(VideoCutActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(VideoCutActivity activity) {
        return new ShowNoStorageRunnable(activity);
    }

    @Override
    public void run() {
        this.activity.showImportingProgress();
    }
}
