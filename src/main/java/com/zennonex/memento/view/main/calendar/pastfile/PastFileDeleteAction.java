/*
 * Wraps a PastFile and a Memento as an RxJava ObservableOnSubscribe. Each subscription passes
 * both, together with that subscriber's emitter, to the static
 * PastFilePresenter.saveBoundPastFile, which decides what the subscriber receives.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.PastFile;

final class PastFileDeleteAction implements io.reactivex.ObservableOnSubscribe {

    private final PastFile file;

    private final Memento memento;

    private PastFileDeleteAction(PastFile file, Memento memento) {
        this.file = file;
        this.memento=memento;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFile file, Memento memento) {

        return new PastFileDeleteAction(file, memento);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter e) {
        PastFilePresenter.saveBoundPastFile(file,memento,e);
    }
}
