/*
 * Runnable that LaunchActivity posts with a delay; when it runs, it calls setTransparentStatusBar
 * on the activity it holds.
 */
package com.zennonex.memento.view.splash;


final class LaunchDelayedNavigation implements Runnable {

    private final LaunchActivity activity;

    private LaunchDelayedNavigation(LaunchActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LaunchActivity activity) {
        return new LaunchDelayedNavigation(activity);
    }

    @Override
    public void run() {
        activity.setTransparentStatusBar();
    }
}
