/*
 * An RxJava source for deleting several debris at once. On subscribe it passes the list to
 * DebrisPresenter.markDebrisListDeleted, which updates each row in turn and emits a single empty
 * string after the whole list.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.model.Debris;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class DebrisListDeleter implements ObservableOnSubscribe<String> {

    private final List<Debris> list;

    private DebrisListDeleter(List<Debris> list) {
        this.list = list;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        DebrisPresenter.markDebrisListDeleted(list, emitter);
    }

    public static ObservableOnSubscribe<String> create(List<Debris> list) {
        return new DebrisListDeleter(list);
    }
}
