/*
 * Stateless singleton Runnable that calls PdfExporter.showExportSuccess when run; getInstance
 * hands out the one shared instance.
 */
package com.zennonex.memento.view.export.service;

final class CleanupTask implements Runnable {
    private static final CleanupTask INSTANCE = new CleanupTask();

    private CleanupTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        PdfExporter.showExportSuccess();
    }
}
