/*
 * Runnable that SplashActivity posts with a delay. When it runs, it calls setMiuiStatusBarDark
 * with the fromReboot value captured at creation, so routing sees the flag read from the launching
 * intent.
 */
package com.zennonex.memento.view.splash;


final class SplashDelayedNavigation implements Runnable {

    private final SplashActivity activity;
    private final boolean fromReboot;

    private SplashDelayedNavigation(SplashActivity activity, boolean fromReboot) {
        this.activity = activity;
        this.fromReboot = fromReboot;
    }

    public static Runnable create(SplashActivity activity, boolean fromReboot) {
        return new SplashDelayedNavigation(activity, fromReboot);
    }

    @Override
    public void run() {
        activity.setMiuiStatusBarDark(fromReboot);
    }
}
