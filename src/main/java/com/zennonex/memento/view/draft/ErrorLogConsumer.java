/*
 * Single shared RxJava consumer that casts each item to String and passes it to
 * DraftPresenter.postDraftEvent; a non-String item throws ClassCastException.
 */
package com.zennonex.memento.view.draft;

import io.reactivex.functions.Consumer;


final class ErrorLogConsumer implements Consumer {
    private static final ErrorLogConsumer instance = new ErrorLogConsumer();

    private ErrorLogConsumer() {
    }

    public static Consumer instance() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        DraftPresenter.postDraftEvent((String) obj);
    }
}
