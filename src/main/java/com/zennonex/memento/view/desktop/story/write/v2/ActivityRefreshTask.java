/*
 * A Runnable that, when run, calls hideSmoothLayout on the WriteStoryActivity passed to create and
 * does nothing else. Each create call returns a new instance.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

final class ActivityRefreshTask implements Runnable {
    private final WriteStoryActivity activity1;

    private ActivityRefreshTask(WriteStoryActivity activity) {
        activity1 = activity;
    }

    public static Runnable create(WriteStoryActivity activity) {
        return new ActivityRefreshTask(activity);
    }

    @Override
    public void run() {
        activity1.hideSmoothLayout();
    }
}
