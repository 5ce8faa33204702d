/*
 * Adapts RxJava's ObservableOnSubscribe to the presenter. Each subscription hands its emitter to
 * PastFilePresenterImpl.queryPastFile, so that method decides what gets emitted and when the
 * stream completes.
 */
package com.zennonex.memento.view.detail.pastfile;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class PastFileSubscriber implements ObservableOnSubscribe {
    private final PastFilePresenterImpl owner;

    private PastFileSubscriber(PastFilePresenterImpl owner) {
        this.owner = owner;
    }

    public static ObservableOnSubscribe create(PastFilePresenterImpl owner) {
        return new PastFileSubscriber(owner);
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        owner.queryPastFile(e);
    }
}
