package com.zennonex.memento.view.vip;

/**
 * Scrolls a VIPActivityV2 instance back to the top when posted.
 */
final class VIPActivityV2Runnable implements Runnable {
    private final VIPActivityV2 activity;

    private VIPActivityV2Runnable(VIPActivityV2 activity) {
        this.activity = activity;
    }

    public static Runnable create(VIPActivityV2 activity) {
        return new VIPActivityV2Runnable(activity);
    }

    @Override
    public void run() {
        activity.mScrollerView.scrollTo(0, 0);
    }
}
