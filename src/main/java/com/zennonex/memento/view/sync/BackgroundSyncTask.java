/*
 * Holds one shared Runnable, returned by getInstance, that calls
 * SyncBackgroundService.startSyncIfIdle each time it runs; the private constructor keeps it the
 * only instance.
 */
package com.zennonex.memento.view.sync;

final class BackgroundSyncTask implements Runnable {

    private static final BackgroundSyncTask INSTANCE = new BackgroundSyncTask();

    private BackgroundSyncTask() {

    }

    public static Runnable getInstance() {
        return INSTANCE;
    }


    @Override
    public void run() {
        SyncBackgroundService.startSyncIfIdle();
    }
}
