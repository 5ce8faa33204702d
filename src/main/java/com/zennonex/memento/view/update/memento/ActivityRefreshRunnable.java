/*
 * A Runnable that calls setTransparentStatusBar on the UpdateMementoActivity it wraps when run.
 * The static factory sets that single activity reference.
 */
package com.zennonex.memento.view.update.memento;

/**
 * 在 UpdateMementoActivity 上执行刷新的 Runnable
 */
final class ActivityRefreshRunnable implements Runnable {
    private final UpdateMementoActivity activity;

    private ActivityRefreshRunnable(UpdateMementoActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(UpdateMementoActivity activity) {
        return new ActivityRefreshRunnable(activity);
    }

    @Override
    public void run() {
        activity.setTransparentStatusBar();
    }
}
