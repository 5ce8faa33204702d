/*
 * Pairs the export presenter (init, export) with the callback view that receives completion, end
 * and error notifications.
 */
package com.zennonex.memento.view.export.service;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface ExportContract {
    interface ExportView extends Presenter {
        void init();

        void export();
    }

    interface ExportCallback extends PresenterView<ExportView> {
        void onExportComplete();

        void onExportEnd();

        void onExportError();
    }
}
