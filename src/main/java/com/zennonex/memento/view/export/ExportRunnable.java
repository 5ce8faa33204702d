/*
 * A Runnable tied to one ExportActivity whose run asks the activity to show the export
 * confirmation, so the prompt can be scheduled through any API that takes a Runnable.
 */
package com.zennonex.memento.view.export;

final class ExportRunnable implements Runnable {
    private final ExportActivity activity;

    private ExportRunnable(ExportActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ExportActivity activity) {
        return new ExportRunnable(activity);
    }

    @Override
    public void run() {
        activity.showExportConfirm();
    }
}
