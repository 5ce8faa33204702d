/*
 * A stateless singleton Runnable that has WelcomeDataInitializer post its sync-complete events
 * when run; the welcome setup hands it to DeviceUtils.post.
 */
package com.zennonex.memento.view.sync;

final class SyncDoneTask implements Runnable {

    private static final SyncDoneTask INSTANCE = new SyncDoneTask();

    private SyncDoneTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        WelcomeDataInitializer.postSyncComplete();
    }
}
