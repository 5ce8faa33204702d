/*
 * Runs PDF exports on the IntentService worker thread. The static start methods pack a memento,
 * time range, colour and from_memento flag into an Intent, and onHandleIntent rebuilds a
 * PdfExporter from those extras and runs it. The exporter then reports back through the callbacks.
 * The static isExporting flag is set before the service starts and cleared by each of the
 * completion, error and end callbacks, so a new export is only accepted after one of them runs.
 */
package com.zennonex.memento.view.export.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.NetworkUtils;
import com.zennonex.memento.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ExportService extends IntentService implements ExportContract.ExportCallback {

    // Guards against starting a second export while one is still running
    public static boolean isExporting = false;

    public ExportService() {
        super("ExportService");
    }

    /**
     * Does nothing if an export is already marked running or no network is available; the flag is
     * set here, on the caller's thread, before the Intent is queued.
     */
    public static void startExport(Memento memento, long startTime, long endTime, String color) {
        if (!isExporting && NetworkUtils.isNetworkAvailable(MementoApplication.getInstance())) {
            isExporting = true;
            Intent intent = new Intent(MementoApplication.getInstance(), ExportService.class);
            intent.putExtra("memento", memento);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("color", color);
            MementoApplication.getInstance().startService(intent);
        }
    }

    /**
     * Whole-memento variant: no time range is put, so onHandleIntent reads 0 for both times, and
     * the colour is fixed to white.
     */
    public static void startMementoExport(Memento memento) {
        if (!isExporting && NetworkUtils.isNetworkAvailable(MementoApplication.getInstance())) {
            isExporting = true;
            Intent intent = new Intent(MementoApplication.getInstance(), ExportService.class);
            intent.putExtra("memento", memento);
            intent.putExtra("from_memento", true);
            intent.putExtra("color", "#FFFFFF");
            MementoApplication.getInstance().startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // Missing extras fall back to 0 and false, which is how ranged requests differ from
            // startMementoExport's.
            PdfExporter pdfExporter = new PdfExporter(this,
                    (Memento) intent.getSerializableExtra("memento"),
                    intent.getLongExtra("startTime", 0),
                    intent.getLongExtra("endTime", 0),
                    intent.getStringExtra("color"),
                    intent.getBooleanExtra("from_memento", false));
            pdfExporter.export();
        }
    }

    @Override
    public void onExportComplete() {
        // The flag reset and EventBus post go through DeviceUtils.post instead of running directly
        // on the worker thread.
        DeviceUtils.post(ExportService::postExportSuccess);
    }

    static void postExportSuccess() {
        isExporting = false;
        EventBus.getDefault().post(new Event(14));
    }

    @Override
    public void onExportError() {
        DeviceUtils.post(ExportService::notifyExportFailure);
    }

    /**
     * Clears the flag, shows a short toast and posts Event 15 so listeners learn the export
     * stopped.
     */
    static void notifyExportFailure() {
        isExporting = false;
        ToastUtils.showShort(MementoApplication.getInstance(), "导出失败");
        EventBus.getDefault().post(new Event(15));
    }

    @Override
    public void attachPresenter(ExportContract.ExportView view) {

    }

    @Override
    public void onExportEnd() {
        isExporting = false;
    }
}
