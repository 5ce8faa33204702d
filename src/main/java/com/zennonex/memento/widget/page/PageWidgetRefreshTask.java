/*
 * Wraps a PageWidget in a Runnable whose run calls the widget's refresh, so a refresh can be
 * handed to anything that runs Runnables.
 */
package com.zennonex.memento.widget.page;

final class PageWidgetRefreshTask implements Runnable {
    private final PageWidget widget;

    private PageWidgetRefreshTask(PageWidget widget) {
        this.widget = widget;
    }

    public static Runnable createRefreshTask(PageWidget widget) {
        return new PageWidgetRefreshTask(widget);
    }

    @Override
    public void run() {
        widget.refresh();
    }
}
