/*
 * Defers marking one PastFile as deleted: when subscribed, it calls
 * PastFilePresenter.markFileDeleted with the captured file and the subscriber's emitter.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.model.PastFile;

final class PastFileAction implements io.reactivex.ObservableOnSubscribe {
    private final PastFile file;

    private PastFileAction(PastFile file) {
        this.file = file;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFile file) {
        return new PastFileAction(file);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // Runs again for every subscription, each time on the same file.
        PastFilePresenter.markFileDeleted(file, emitter);
    }
}
