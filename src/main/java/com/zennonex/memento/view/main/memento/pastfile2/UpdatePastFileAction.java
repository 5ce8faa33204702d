/*
 * Deferred wrapper that holds a file and its target memento and, on subscription, runs
 * PastFilePresenter.updatePastFile on the subscribing scheduler and passes it the emitter.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;

final class UpdatePastFileAction implements io.reactivex.ObservableOnSubscribe {

    private final Memento memento;
    private final PastFile file;

    private UpdatePastFileAction(PastFile file, Memento memento) {
        this.file = file;
        this.memento = memento;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFile file, Memento memento) {
        return new UpdatePastFileAction(file, memento);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        PastFilePresenter.updatePastFile(file, memento, emitter);
    }
}
