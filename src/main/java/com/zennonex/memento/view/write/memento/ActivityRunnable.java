/*
 * Adapts a WriteMementoActivity to Runnable: each run call forwards to the activity's
 * setTransparentStatusBar, and the task keeps a reference to the activity it was built with.
 */
package com.zennonex.memento.view.write.memento;

final class ActivityRunnable implements Runnable{
    private final WriteMementoActivity activity;

    private ActivityRunnable(WriteMementoActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(WriteMementoActivity activity) {
        return new ActivityRunnable(activity);
    }

    @Override
    public void run() {
        activity.setTransparentStatusBar();
    }
}
