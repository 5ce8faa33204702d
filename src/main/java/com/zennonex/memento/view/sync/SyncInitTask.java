/*
 * A stateless singleton Runnable that calls SyncWorker.postSyncComplete when run; getInstance
 * always returns the same shared instance.
 */
package com.zennonex.memento.view.sync;

final class SyncInitTask implements Runnable {

    private static final SyncInitTask INSTANCE = new SyncInitTask();

    private SyncInitTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SyncWorker.postSyncComplete();
    }
}
