/*
 * Runnable that calls TabScaleTextLayout.measureTabWidths when run, so that measurement can be
 * posted to run later.
 */
package com.zennonex.memento.widget;

final class TabScaleLayoutTask implements Runnable {

    private final TabScaleTextLayout layout;

    private TabScaleLayoutTask(TabScaleTextLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(TabScaleTextLayout layout) {
        return new TabScaleLayoutTask(layout);
    }

    @Override
    public void run() {
        layout.measureTabWidths();
    }
}
