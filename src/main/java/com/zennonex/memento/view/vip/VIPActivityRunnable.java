/*
 * Wraps one VIPActivity in a Runnable whose run makes that activity's status bar transparent;
 * because the constructor is private, create is the only way to build one.
 */
package com.zennonex.memento.view.vip;

final class VIPActivityRunnable implements Runnable {
    private final VIPActivity activity;

    private VIPActivityRunnable(VIPActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(VIPActivity activity) {
        return new VIPActivityRunnable(activity);
    }

    @Override
    public void run() {
        activity.setTransparentStatusBar();
    }
}
