/*
 * Deferred work for an RxJava Observable. Nothing runs until subscription, when the captured
 * PastFile and the subscriber's emitter go to PastFilePresenter.markPastFileDeleted. The thread it
 * runs on therefore follows the Observable's subscribeOn.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import com.zennonex.memento.model.PastFile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * A class implementing ObservableOnSubscribe used to mark a PastFile deleted
 */
final class DeletePastFileOnSubscribe implements ObservableOnSubscribe {

    private final PastFile pastFile;

    private DeletePastFileOnSubscribe(PastFile pastFile) {
        this.pastFile = pastFile;
    }

    public static ObservableOnSubscribe create(PastFile pastFile){
        return new DeletePastFileOnSubscribe(pastFile);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        PastFilePresenter.markPastFileDeleted(pastFile, emitter);
    }
}
