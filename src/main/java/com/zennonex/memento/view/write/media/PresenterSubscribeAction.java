/*
 * Wraps MediaPresenter.countMedia as an RxJava ObservableOnSubscribe, so loadMediaCount can run
 * the media count on the io scheduler once the Observable is subscribed.
 */
package com.zennonex.memento.view.write.media;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class PresenterSubscribeAction implements ObservableOnSubscribe {

    private final MediaPresenter presenter;

    private PresenterSubscribeAction(MediaPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(MediaPresenter presenter) {
        return new PresenterSubscribeAction(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // The emitter is passed along, but countMedia only stores the total in the presenter.
        presenter.countMedia(emitter);
    }
}
