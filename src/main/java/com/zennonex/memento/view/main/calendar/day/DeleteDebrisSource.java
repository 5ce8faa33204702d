/*
 * Wraps one debris in an RxJava source. Subscribing runs the presenter's static soft delete on
 * that debris, on whichever thread subscribeOn selects.
 */
package com.zennonex.memento.view.main.calendar.day;

import com.zennonex.memento.model.Debris;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DeleteDebrisSource implements ObservableOnSubscribe<String> {

    private final Debris debris;

    private DeleteDebrisSource(Debris debris) {
        this.debris = debris;
    }

    public static ObservableOnSubscribe<String> of(Debris debris) {
        return new DeleteDebrisSource(debris);
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // This is a static call, so no presenter instance is needed.
        DebrisDayPresenter.markDebrisDeleted(debris, emitter);
    }
}
