/*
 * Bridges the presenter's fetch into RxJava. When the observable is subscribed, it hands the
 * emitter to MessagePresenterImpl.fetchMessages, which emits the list, completes or signals an
 * error. The call runs on whichever thread subscribes, which here is Schedulers.io.
 */
package com.zennonex.memento.view.message;

import com.zennonex.memento.model.Message;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.List;

final class MessageObservable implements ObservableOnSubscribe<List<Message>> {
    private final MessagePresenterImpl presenter;


    private MessageObservable(MessagePresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe<List<Message>> of(MessagePresenterImpl presenter) {
        return new MessageObservable(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter<List<Message>> emitter) throws IOException {
        presenter.fetchMessages(emitter);
    }
}
