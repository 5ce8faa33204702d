/*
 * Single shared RxJava consumer that casts each item to String and passes it to
 * DraftPresenter.notifyDraftChanged; a non-String item throws ClassCastException.
 */
package com.zennonex.memento.view.draft;

import io.reactivex.functions.Consumer;


final class StringLogConsumer implements Consumer {
    private static final StringLogConsumer instance = new StringLogConsumer();

    private StringLogConsumer() {
    }

    public static Consumer instance() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        DraftPresenter.notifyDraftChanged((String) obj);
    }
}
