/*
 * Wraps a file list and a Memento as an RxJava ObservableOnSubscribe, so that
 * PastFilePresenter.bindFilesToMemento runs only when an Observable built from it is subscribed.
 */
package com.zennonex.memento.view.main.memento.pastfile;

import com.zennonex.memento.model.Memento;

import java.util.List;

final class MementoListSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final List list;
    private final Memento memento;

    private MementoListSubscriber(List list, Memento memento) {
        this.list = list;
        this.memento = memento;
    }

    public static io.reactivex.ObservableOnSubscribe create(List list, Memento memento) {
        return new MementoListSubscriber(list, memento);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // Each new subscription calls the bind again with the same captured list and memento.
        PastFilePresenter.bindFilesToMemento(list, memento, emitter);
    }
}
