/*
 * Process-wide singleton that runs Runnables on a shared thread pool through execute and posts
 * Runnables to the main thread through postToMain.
 */
package com.zennonex.memento.widget.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutor
{

    /**
     * Bound to the main Looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static boolean enabled = false;
    private static volatile TaskExecutor instance = null;
    private TaskCallback callback;
    private List<Image> images;
    private ExecutorService executor;

    private TaskExecutor()
    {
        images = new ArrayList<>();
        // Core size 100, an unbounded maximum and a SynchronousQueue: each task goes straight to
        // an idle thread or else gets a new thread, and threads beyond the first 100 end after 60
        // idle seconds.
        executor = new ThreadPoolExecutor(100, 0x7fffffff, 60L, TimeUnit.SECONDS, new SynchronousQueue());
    }

    public static TaskExecutor getInstance()
    {
        // Double-checked locking; instance is volatile, so a thread that skips the lock still sees
        // a fully built object.
        if(instance == null)
            synchronized(TaskExecutor.class)
            {
                if(instance == null)
                    instance = new TaskExecutor();
            }

        return instance;
    }

    final void clearCallback()
    {
        callback = null;
    }

    final void execute(Runnable runnable)
    {
        executor.submit(runnable);
    }

    final void postToMain(Runnable runnable)
    {
        mainHandler.post(runnable);
    }

    interface TaskCallback
    {
    }
}
