/*
 * Defers a save until subscription: each subscribe call passes the captured name and content, plus
 * that subscription's emitter, to UpdateMementoPresenterImpl.doSave. A second subscription
 * therefore runs doSave a second time.
 */
package com.zennonex.memento.view.update.memento;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class SaveMementoAction implements ObservableOnSubscribe {

    private final UpdateMementoPresenterImpl presenter;
    private final String name;
    private final String content;

    private SaveMementoAction(UpdateMementoPresenterImpl presenter, String name, String content) {
        this.presenter = presenter;
        this.name = name;
        this.content = content;
    }

    public static ObservableOnSubscribe create(UpdateMementoPresenterImpl presenter, String name, String content) {
        return new SaveMementoAction(presenter, name, content);
    }

    @Override
    public void subscribe(ObservableEmitter observer) {
        presenter.doSave(name,content,observer);
    }
}
