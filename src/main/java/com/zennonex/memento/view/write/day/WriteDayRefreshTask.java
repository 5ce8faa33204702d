/*
 * Each time it runs, this Runnable asks WriteDayActivity to focus the label field and show the
 * keyboard; when it runs is left to the caller.
 */
package com.zennonex.memento.view.write.day;

final class WriteDayRefreshTask implements Runnable {
    private final WriteDayActivity activity;

    private WriteDayRefreshTask(WriteDayActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(WriteDayActivity activity) {
        return new WriteDayRefreshTask(activity);
    }

    @Override
    public void run() {
        activity.focusLabelAndShowKeyboard();
    }
}
