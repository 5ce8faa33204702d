/*
 * Stateless singleton Runnable whose run forwards to PdfExporter.postRefreshEvent, so one shared
 * instance can be posted repeatedly.
 */
package com.zennonex.memento.view.export.service;

final class ReleaseTask implements Runnable {
    private static final ReleaseTask INSTANCE = new ReleaseTask();

    private ReleaseTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        PdfExporter.postRefreshEvent();
    }
}
