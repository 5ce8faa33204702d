/*
 * Runnable that calls finishDrag on a DragLinearLayout.DragEndTask when run, so ending a drag can
 * be posted and done later.
 */
package com.zennonex.memento.widget;

final class DragPendingTask implements Runnable {

    private final DragLinearLayout.DragEndTask task;

    private DragPendingTask(DragLinearLayout.DragEndTask task) {
        this.task = task;
    }

    public static Runnable create(DragLinearLayout.DragEndTask task) {
        return new DragPendingTask(task);
    }

    @Override
    public void run() {
        task.finishDrag();
    }
}
