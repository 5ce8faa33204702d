/*
 * Packages a PastFile so that PastFilePresenter.updateOverheadInDb runs with it and the current
 * emitter each time an Observable built from this source is subscribed.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.model.PastFile;

final class PastFileSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final PastFile file;

    private PastFileSubscriber(PastFile file) {
        this.file = file;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFile file) {
        return new PastFileSubscriber(file);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        PastFilePresenter.updateOverheadInDb(file, emitter);
    }
}
