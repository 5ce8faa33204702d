/*
 * Runnable that calls DragLinearLayout.measureBottomTabWith when run, so that measurement can be
 * posted to run later.
 */
package com.zennonex.memento.widget;

final class DragLayoutTask2 implements Runnable {

    private final DragLinearLayout layout;

    private DragLayoutTask2(DragLinearLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(DragLinearLayout layout) {
        return new DragLayoutTask2(layout);
    }

    @Override
    public void run() {
        layout.measureBottomTabWith();
    }
}
