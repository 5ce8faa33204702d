/*
 * A Runnable that, when run, calls applyEditorSettings on the WriteStoryActivity passed to create
 * and does nothing else. Each create call returns a new instance.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

final class ActivityUpdateTask implements Runnable {
    private final WriteStoryActivity activity10;

    private ActivityUpdateTask(WriteStoryActivity activity) {
        activity10 = activity;
    }

    public static Runnable create(WriteStoryActivity activity) {
        return new ActivityUpdateTask(activity);
    }

    @Override
    public void run() {
        activity10.applyEditorSettings();
    }
}
