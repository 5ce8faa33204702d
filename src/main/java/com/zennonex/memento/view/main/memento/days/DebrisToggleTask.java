/*
 * An RxJava source for pinning or unpinning one debris. On subscribe it calls
 * DebrisPresenter.flipOverhead, which flips the overhead flag, saves it, and emits an empty string
 * that pinDebris uses to reload the list.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.model.Debris;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DebrisToggleTask implements ObservableOnSubscribe<String> {
    private final Debris debris;

    private DebrisToggleTask(Debris debris) {
        this.debris = debris;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        DebrisPresenter.flipOverhead(debris, emitter);
    }

    public static ObservableOnSubscribe<String> create(Debris debris) {
        return new DebrisToggleTask(debris);
    }
}
