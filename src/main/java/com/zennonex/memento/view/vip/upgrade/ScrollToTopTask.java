/*
 * Runnable that initViews posts to the scroll view. Running it calls getStatusBarMode, which
 * scrolls the view back to its top-left corner.
 */
package com.zennonex.memento.view.vip.upgrade;

final class ScrollToTopTask implements Runnable {
    private final VIPUpgradeActivity activity;

    private ScrollToTopTask(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(VIPUpgradeActivity activity) {
        return new ScrollToTopTask(activity);
    }

    @Override
    public void run() {
        activity.getStatusBarMode();
    }
}
