/*
 * Lets PastFilePresenter recount media off the main thread. Subscribing hands the emitter back to
 * the captured presenter's queryMediaCount, which refreshes the presenter's media total on
 * whatever scheduler subscribeOn picked.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class MediaCountOnSubscribe implements ObservableOnSubscribe {

    private final PastFilePresenter presenter;
    private MediaCountOnSubscribe(PastFilePresenter presenter){
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe create(final PastFilePresenter presenter){
        return new MediaCountOnSubscribe(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        this.presenter.queryMediaCount(emitter);
    }
}
