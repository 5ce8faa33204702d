/*
 * A Runnable that, when run, calls focusEditor on the WriteStoryActivity passed to create and does
 * nothing else. Each create call returns a new instance.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

final class ActivityReloadTask implements Runnable {
    private final WriteStoryActivity activity13;

    private ActivityReloadTask(WriteStoryActivity activity) {
        activity13 = activity;
    }

    public static Runnable create(WriteStoryActivity activity) {
        return new ActivityReloadTask(activity);
    }

    @Override
    public void run() {
        activity13.focusEditor();
    }
}
