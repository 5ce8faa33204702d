package com.zennonex.memento.view.vip;

/**
 * Posts a setTransparentStatusBar call on a VIPActivityV2 instance.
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
        activity.setTransparentStatusBar();
    }
}
