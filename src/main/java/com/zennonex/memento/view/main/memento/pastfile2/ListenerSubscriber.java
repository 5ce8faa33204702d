/*
 * Lets an Observable run PastFilePresenter.queryPastFiles lazily: each subscription calls it on
 * the captured presenter with that subscription's emitter.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

final class ListenerSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final PastFilePresenter listener;

    private ListenerSubscriber(PastFilePresenter listener) {
        this.listener = listener;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter listener) {
        return new ListenerSubscriber(listener);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        listener.queryPastFiles(emitter);
    }
}
