/*
 * Wraps a call to resumeTab on the given MementoHomeActivity as a Runnable, so the call can be
 * handed to any API that takes one.
 */
package com.zennonex.memento.view.main.memento.home;

final class HomeInitRunnable implements Runnable {
    private final MementoHomeActivity activity;

    @Override
    public void run() {
        this.activity.resumeTab();
    }

    private HomeInitRunnable(MementoHomeActivity mementoHomeActivity) {
        this.activity = mementoHomeActivity;
    }

    /**
     * The factory keeps the constructor private and holds the activity until run.
     */
    public static Runnable create(MementoHomeActivity mementoHomeActivity) {
        return new HomeInitRunnable(mementoHomeActivity);
    }
}
