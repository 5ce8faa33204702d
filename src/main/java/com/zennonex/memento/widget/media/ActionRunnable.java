/*
 * Wraps a MediaImageLoader so that running it calls notifyCleared on that loader. It holds the
 * loader from create until the runnable is dropped.
 */
package com.zennonex.memento.widget.media;

final class ActionRunnable implements Runnable {
    private final MediaImageLoader action;

    private ActionRunnable(MediaImageLoader action) {
        this.action = action;
    }

    public static Runnable create(MediaImageLoader action) {
        return new ActionRunnable(action);
    }

    @Override
    public void run() {
        this.action.notifyCleared();
    }
}
