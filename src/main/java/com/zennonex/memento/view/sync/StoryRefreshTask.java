/*
 * Holds one shared Runnable, returned by getInstance, that calls SyncWorker.refreshDesktop each
 * time it runs; the private constructor keeps it the only instance.
 */
package com.zennonex.memento.view.sync;

final class StoryRefreshTask implements Runnable {

    private static final StoryRefreshTask INSTANCE = new StoryRefreshTask();

    private StoryRefreshTask() {

    }

    public static Runnable getInstance() {
        return INSTANCE;
    }


    @Override
    public void run() {
        SyncWorker.refreshDesktop();
    }
}
