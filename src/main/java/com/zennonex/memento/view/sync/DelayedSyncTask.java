/*
 * A single shared, stateless Runnable whose run just forwards to SyncWorker.postSyncComplete, so
 * the same instance can be posted repeatedly.
 */
package com.zennonex.memento.view.sync;

final class DelayedSyncTask implements Runnable {
    private static final DelayedSyncTask INSTANCE = new DelayedSyncTask();

    private DelayedSyncTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SyncWorker.postSyncComplete();
    }
}
