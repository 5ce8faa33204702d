/*
 * Shared single instance that, when run, asks SyncWorker to show the sync failure.
 */
package com.zennonex.memento.view.sync;

final class SyncCleanupRunnable implements Runnable {
    private static final SyncCleanupRunnable INSTANCE = new SyncCleanupRunnable();

    private SyncCleanupRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SyncWorker.showSyncFailure();
    }
}
