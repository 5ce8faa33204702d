/*
 * Defers a draft save until subscription. create captures the presenter along with the name and
 * description text. Each subscription then passes that captured text and the subscriber's emitter
 * to presenter.saveFile, so nothing is saved until an Observable built on this object is
 * subscribed.
 */
package com.zennonex.memento.view.update.pastfile;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

// Hands the subscription over to the presenter's draft save
final class DraftSaveConsumer implements ObservableOnSubscribe {

    private final PastFileUpdatePresenter presenter;
    private final String name;
    private final String description;

    private DraftSaveConsumer(PastFileUpdatePresenter presenter, String name, String description) {
        this.presenter = presenter;
        this.name = name;
        this.description = description;
    }

    public static ObservableOnSubscribe create(PastFileUpdatePresenter presenter, String name, String description) {
        return new DraftSaveConsumer(presenter, name, description);
    }

    @Override
    public void subscribe(ObservableEmitter disposable) {
        presenter.saveFile(name, description, disposable);
    }
}
