/*
 * Runnable that calls DragLinearLayout.measureTopTabWith when run, so that measurement can be
 * posted to run later.
 */
package com.zennonex.memento.widget;

final class DragLayoutTask implements Runnable {

    private final DragLinearLayout layout;

    private DragLayoutTask(DragLinearLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(DragLinearLayout layout) {
        return new DragLayoutTask(layout);
    }

    @Override
    public void run() {
        layout.measureTopTabWith();
    }
}
