/*
 * Same shape as DelayedSyncTask: a single stateless instance whose run calls
 * SyncWorker.postSyncComplete.
 */
package com.zennonex.memento.view.sync;

final class SyncTask implements Runnable {
    private static final SyncTask INSTANCE = new SyncTask();

    private SyncTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SyncWorker.postSyncComplete();
    }
}
