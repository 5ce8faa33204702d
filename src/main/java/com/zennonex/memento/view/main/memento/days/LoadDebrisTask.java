/*
 * An RxJava source for loading the list. On subscribe it calls the given presenter's queryDebris,
 * so the query uses that presenter's memento, user and sort settings as they are at subscription
 * time, not at creation time.
 */
package com.zennonex.memento.view.main.memento.days;

import com.zennonex.memento.model.Debris;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class LoadDebrisTask implements ObservableOnSubscribe<List<Debris>> {

    private final DebrisPresenter presenter;

    private LoadDebrisTask(DebrisPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Debris>> emitter) {
        presenter.queryDebris(emitter);
    }

    public static ObservableOnSubscribe<List<Debris>> create(DebrisPresenter presenter) {
        return new LoadDebrisTask(presenter);
    }
}
