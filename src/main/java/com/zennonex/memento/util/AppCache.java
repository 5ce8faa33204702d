/*
 * Keeps a single process-wide AppCache, built on the PrefStore base from a context and a show id.
 */
package com.zennonex.memento.util;

import android.content.Context;

import com.zennonex.memento.base.PrefStore;

public final class AppCache extends PrefStore {

    private static AppCache instance;

    /**
     * Only the first call builds the instance, and later calls' arguments are ignored. getInstance
     * returns null until init has run.
     */
    public static void init(Context context, String showId) {
        if (instance == null)
            instance = new AppCache(context, showId);
    }

    public static AppCache getInstance() {
        return instance;
    }

    private AppCache(Context context, String showId) {
        super(context, showId);
    }

}
