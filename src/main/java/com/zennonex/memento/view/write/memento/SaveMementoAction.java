/*
 * Defers a memento save until subscription: it captures the presenter, name and content at
 * creation. When an Observable built from it is subscribed, subscribe hands these with the emitter
 * to WriteMementoPresenter.saveMemento, which does the database writes and emits the result.
 */
package com.zennonex.memento.view.write.memento;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SaveMementoAction implements ObservableOnSubscribe {
    private final WriteMementoPresenter presenter;
    private final String name;
    private final String content;

    private SaveMementoAction(WriteMementoPresenter presenter, String name, String content) {
        this.presenter = presenter;
        this.name = name;
        this.content = content;
    }

    public static ObservableOnSubscribe create(WriteMementoPresenter presenter, String name, String content) {
        return new SaveMementoAction(presenter, name, content);
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        presenter.saveMemento(name, content, e);
    }
}
