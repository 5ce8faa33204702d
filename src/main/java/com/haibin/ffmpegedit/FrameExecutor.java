/*
 * Runs frame-extraction batches on a shared thread pool, created lazily as a double-checked
 * singleton. FrameTask holds the time and index fixed at submission and forwards them to decode
 * when a pool thread runs it.
 */
package com.haibin.ffmpegedit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class FrameExecutor {
    private static volatile FrameExecutor instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FrameExecutor getInstance() {
        if (instance == null) {
            synchronized (FrameExecutor.class) {
                if (instance == null) {
                    instance = new FrameExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * A SynchronousQueue holds nothing, so each submit goes straight to a thread. Up to 100 core
     * threads persist, and more are created without bound when all are busy.
     */
    private ExecutorService executor = new ThreadPoolExecutor(100, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());


    private FrameExecutor() {
    }

    void execute(Runnable task) {
        executor.submit(task);
    }

    abstract static class FrameTask implements Runnable {
        private long time;
        private int index;

        FrameTask(long time, int index) {
            this.time = time;
            this.index = index;
        }

        @Override
        public void run() {
            decode(index, time);
        }

        abstract void decode(int index, long time);
    }
}
