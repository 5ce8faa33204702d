/*
 * Shared single instance that, when run, tells SyncWorker through postSyncStart that sync is
 * starting.
 */
package com.zennonex.memento.view.sync;

final class SyncLoaderRunnable implements Runnable {
    private static final SyncLoaderRunnable INSTANCE = new SyncLoaderRunnable();

    private SyncLoaderRunnable() {

    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SyncWorker.postSyncStart();
    }
}
