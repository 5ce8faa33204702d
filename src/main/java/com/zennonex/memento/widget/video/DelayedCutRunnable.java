/*
 * Wraps a call to VideoCutActivity.showCutProgress with a progress value fixed at creation in a
 * Runnable, so the update can be handed to anything that accepts a Runnable and run later.
 */
package com.zennonex.memento.widget.video;

final class DelayedCutRunnable implements Runnable {
    private final VideoCutActivity activity;
    private final float progress;

    private DelayedCutRunnable(VideoCutActivity activity,
                               float progress)
    {
        this.activity = activity;
        this.progress = progress;
    }

    public static Runnable create(VideoCutActivity activity,
                                  float progress)
    {
        return new DelayedCutRunnable(activity, progress);
    }

    @Override
    public void run() {
        this.activity.showCutProgress(this.progress);
    }
}
