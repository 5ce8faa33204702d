/*
 * Runnable that calls TabScaleTextLayout.measureTabWidthsWithCount when run, so that measurement
 * can be posted to run later.
 */
package com.zennonex.memento.widget;

final class TabScaleRefreshTask implements Runnable {

    private final TabScaleTextLayout layout;

    private TabScaleRefreshTask(TabScaleTextLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(TabScaleTextLayout layout) {
        return new TabScaleRefreshTask(layout);
    }

    @Override
    public void run() {
        layout.measureTabWidthsWithCount();
    }
}
