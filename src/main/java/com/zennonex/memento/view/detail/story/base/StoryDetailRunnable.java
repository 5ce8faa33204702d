/*
 * Wraps the activity's scrollToTop in a Runnable so it can be passed to any API that takes one.
 */
package com.zennonex.memento.view.detail.story.base;

final class StoryDetailRunnable implements Runnable {
    private final StoryDetailActivity activity;

    private StoryDetailRunnable(StoryDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(StoryDetailActivity activity) {
        return new StoryDetailRunnable(activity);
    }

    @Override
    public void run() {
        activity.scrollToTop();
    }
}
