/*
 * Observable source that holds a presenter and one PastFile and, on subscribe, runs
 * presenter.restoreFile with the emitter. That sets deleteStatus 3 and emits an empty string;
 * PastFilePresenter.deletePastFile creates it.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import com.zennonex.memento.model.PastFile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class RestoreFileSource implements ObservableOnSubscribe {
    private final PastFilePresenter presenter;
    private final PastFile file;

    private RestoreFileSource(PastFilePresenter presenter, PastFile file) {

        this.presenter = presenter;
        this.file = file;
    }

    public static ObservableOnSubscribe create(PastFilePresenter presenter, PastFile file) {
        return new RestoreFileSource(presenter, file);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.restoreFile(file, emitter);
    }
}
