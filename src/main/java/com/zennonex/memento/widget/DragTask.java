/*
 * Runnable that calls DragLinearLayout.measureItem when run; create returns a new instance bound
 * to the given layout on each call.
 */
package com.zennonex.memento.widget;

final class DragTask implements Runnable {

    private final DragLinearLayout layout;

    private DragTask(DragLinearLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(DragLinearLayout layout) {
        return new DragTask(layout);
    }

    @Override
    public void run() {
        layout.measureItem();
    }
}
