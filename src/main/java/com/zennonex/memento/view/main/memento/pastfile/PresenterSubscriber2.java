/*
 * Turns a PastFilePresenter into an RxJava source whose subscribe step calls the static
 * PastFilePresenter.access$2500 with that presenter and the emitter.
 */
package com.zennonex.memento.view.main.memento.pastfile;

final class PresenterSubscriber2 implements io.reactivex.ObservableOnSubscribe {
    private final PastFilePresenter presenter;

    private PresenterSubscriber2(PastFilePresenter presenter) {
        this.presenter = presenter;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter presenter) {
        return new PresenterSubscriber2(presenter);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // Nothing else is captured, and each subscription invokes the call afresh.
        PastFilePresenter.access$2500(presenter, emitter);
    }
}
