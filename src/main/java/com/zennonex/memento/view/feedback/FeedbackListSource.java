/*
 * Adapts the presenter's blocking fetch into an RxJava source so that loadFeedbackList can run it
 * on a background scheduler. subscribe hands the emitter to fetchFeedbackList, and an IOException
 * thrown there reaches the observer's onError through Observable.create.
 */
package com.zennonex.memento.view.feedback;

import com.zennonex.memento.model.Feedback;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.List;

final class FeedbackListSource implements ObservableOnSubscribe<List<Feedback>> {

    private final FeedbackPresenterImpl presenter;

    private FeedbackListSource(FeedbackPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(FeedbackPresenterImpl presenter) {
        return new FeedbackListSource(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter<List<Feedback>> e) throws IOException {
        presenter.fetchFeedbackList(e);
    }
}
