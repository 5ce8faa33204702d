/*
 * Defers work on one PDF until subscription: each subscribe call hands the stored PDF and that
 * subscriber's emitter to ExportPresenter.removePdf, which decides what is emitted.
 */
package com.zennonex.memento.view.export;

import com.zennonex.memento.model.PDF;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 订阅时交给 ExportPresenter 处理该PDF
 *
 */

final class ExportPdfOnSubscribe implements ObservableOnSubscribe {

    private final PDF pdf;

    private ExportPdfOnSubscribe(PDF pdf) {
        this.pdf = pdf;
    }

    /**
     * Subscribing to the same source more than once calls removePdf once per subscription.
     */
    public static ObservableOnSubscribe create(PDF pdf) {
        return new ExportPdfOnSubscribe(pdf);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        ExportPresenter.removePdf(pdf, emitter);
    }
}
