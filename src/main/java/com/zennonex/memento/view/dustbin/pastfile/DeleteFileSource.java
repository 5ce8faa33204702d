/*
 * Observable source that holds a presenter and one PastFile and, on subscribe, runs
 * presenter.deleteFile with the emitter. That purges the file and emits an empty string;
 * PastFilePresenter.recoverPastFile is the method that creates this source.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import com.zennonex.memento.model.PastFile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DeleteFileSource implements ObservableOnSubscribe {
    private final PastFilePresenter presenter;
    private final PastFile file;

    private DeleteFileSource(PastFilePresenter presenter, PastFile file) {
        this.presenter = presenter;
        this.file = file;
    }

    public static ObservableOnSubscribe create(PastFilePresenter presenter, PastFile file) {
        return new DeleteFileSource(presenter, file);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.deleteFile(file, emitter);
    }
}
