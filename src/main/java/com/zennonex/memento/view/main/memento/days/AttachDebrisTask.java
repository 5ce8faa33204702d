/*
 * Wraps moving a list of debris into another memento as an RxJava source. On subscribe it hands
 * the stored list, the target memento and the emitter to DebrisPresenter.attachDebrisToMemento,
 * which writes each row and then emits one empty string.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class AttachDebrisTask implements ObservableOnSubscribe<String> {

    private final List<Debris> list;
    private final Memento memento;

    private AttachDebrisTask(List<Debris> list, Memento memento) {
        this.list = list;
        this.memento = memento;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        DebrisPresenter.attachDebrisToMemento(list, memento, emitter);
    }

    public static ObservableOnSubscribe<String> create(List<Debris> list, Memento memento) {
        return new AttachDebrisTask(list, memento);
    }
}
