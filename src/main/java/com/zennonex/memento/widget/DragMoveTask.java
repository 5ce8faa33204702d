/*
 * Runnable that calls DragLinearLayout.move with the source and target indices given to create.
 */
package com.zennonex.memento.widget;

final class DragMoveTask implements Runnable {

    private final DragLinearLayout layout;
    /**
     * Both indices are final and taken at creation, so the move uses the values from when the task
     * was built.
     */
    private final int fromIndex;
    private final int toIndex;

    private DragMoveTask(DragLinearLayout layout, int from, int to) {
        this.layout = layout;
        fromIndex = from;
        toIndex = to;
    }

    public static Runnable create(DragLinearLayout layout, int from, int to) {
        return new DragMoveTask(layout, from, to);
    }

    @Override
    public void run() {
        layout.move(fromIndex, toIndex);
    }
}
