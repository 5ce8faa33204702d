/*
 * Starts a background sync through an IntentService and tracks it with static flags: requestSync
 * and startSyncIfIdle start the service only when running is clear and a network is available.
 * onHandleIntent runs a SyncWorker with this service as its callback, and those callbacks clear
 * running. A request made while a sync is running sets resyncPending instead, and onStart consumes
 * that flag.
 */
package com.zennonex.memento.view.sync;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.NetworkUtils;

public final class SyncBackgroundService extends IntentService implements SyncContract.SyncCallback {
    /**
     * Set by every request and never cleared in this class; it is package-visible so other sync
     * classes can read it.
     */
    static boolean syncRequested = false;

    private static boolean resyncPending = false;
    private static boolean running = false;

    public static void requestSync() {
        syncRequested = true;
        if (running) {
            // A sync is already running, so the request is remembered here and replayed from
            // onStart.
            resyncPending = true;
        } else {
            startSyncIfIdle();
        }
    }

    public static void startSyncIfIdle() {
        if (!running && NetworkUtils.isNetworkAvailable(MementoApplication.getInstance())) {
            try {
                Intent bi = new Intent(MementoApplication.getInstance(), SyncBackgroundService.class);
                MementoApplication.getInstance().startService(bi);
                // Set only after startService returns; if it throws, running stays false so a
                // later call can try again.
                running = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                running = false;
            }
        }
    }

    public SyncBackgroundService() {
        super("SyncBackgroundService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        SyncWorker syncWorker = new SyncWorker(this);
        syncWorker.doSync();
    }

    @Override
    public void onComplete() {
        running = false;
    }

    @Override
    public void onFailure() {
        running = false;
    }

    @Override
    public void onStart() {
        running = false;
        if (resyncPending) {
            resyncPending = false;
            DeviceUtils.post(BackgroundSyncTask.getInstance());
        }
    }

    @Override
    public void attachPresenter(SyncContract.SyncView syncView) {
        // 后台同步无需同步视图，所以这里无需实现此方法
    }
}
