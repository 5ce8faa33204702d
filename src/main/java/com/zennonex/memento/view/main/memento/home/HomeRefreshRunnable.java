/*
 * Wraps a call to setNavigated on the given MementoHomeActivity as a Runnable, so the call can be
 * handed to any API that takes one.
 */
package com.zennonex.memento.view.main.memento.home;

final class HomeRefreshRunnable implements Runnable {
    private final MementoHomeActivity activity;

    @Override
    public void run() {
        this.activity.setNavigated();
    }

    private HomeRefreshRunnable(MementoHomeActivity mementoHomeActivity) {
        this.activity = mementoHomeActivity;
    }

    /**
     * The factory keeps the constructor private and holds the activity until run.
     */
    public static Runnable create(MementoHomeActivity mementoHomeActivity) {
        return new HomeRefreshRunnable(mementoHomeActivity);
    }
}
