/*
 * Wraps a PageWidget in a Runnable whose run calls the widget's refresh method, the same call the
 * refresh task makes.
 */
package com.zennonex.memento.widget.page;

final class PageWidgetRepaintTask implements Runnable {
    private final PageWidget widget;

    private PageWidgetRepaintTask(PageWidget widget) {
        this.widget = widget;
    }

    public static Runnable createRepaintTask(PageWidget widget) {
        return new PageWidgetRepaintTask(widget);
    }

    @Override
    public void run() {
        widget.refresh();
    }
}
