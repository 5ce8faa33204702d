/*
 * Runnable that SplashNightActivity posts with a delay; when it runs, it calls routeFromSplash on
 * the activity it holds.
 */
package com.zennonex.memento.view.splash;


final class SplashNightDelayedNavigation implements Runnable {

    private final SplashNightActivity activity;

    private SplashNightDelayedNavigation(SplashNightActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashNightActivity activity) {
        return new SplashNightDelayedNavigation(activity);
    }

    @Override
    public void run() {
        activity.routeFromSplash();
    }
}
