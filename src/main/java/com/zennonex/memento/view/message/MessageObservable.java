package com.zennonex.memento.view.message;

import com.zennonex.memento.model.Message;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

import java.io.IOException;
import java.util.List;

/**
 * Adapts the presenter's blocking fetch into an emitter source; an IOException thrown here is
 * passed to the emitter's error path.
 */
final class MessageObservable implements iIi1<List<Message>> {
    private final MessagePresenterImpl presenter;


    private MessageObservable(MessagePresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static iIi1<List<Message>> of(MessagePresenterImpl presenter) {
        return new MessageObservable(presenter);
    }

    @Override
    public void IL1Iii(lIu4e28lii<List<Message>> emitter) throws IOException {
        presenter.fetchMessages(emitter);
    }
}
