/*
 * An RxJava source for deleting one debris. On subscribe it delegates to
 * DebrisPresenter.markDebrisDeleted, which sets the row's deleteStatus in the database and emits
 * one empty string as the done signal.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.model.Debris;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DebrisDeleteTask implements ObservableOnSubscribe<String> {

    private final Debris debris;

    private DebrisDeleteTask(Debris debris) {
        this.debris = debris;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        DebrisPresenter.markDebrisDeleted(debris, emitter);
    }

    public static ObservableOnSubscribe<String> create(Debris debris) {
        return new DebrisDeleteTask(debris);
    }
}
