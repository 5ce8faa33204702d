/*
 * Adapts ObservableOnSubscribe to PastFilePagePresenter. Each subscription passes its emitter to
 * queryFiles, so that method alone drives what the Observable emits and when it completes.
 */
package com.zennonex.memento.view.detail.pastfile.page;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class PageSubscriber implements ObservableOnSubscribe {
    private final PastFilePagePresenter owner;

    private PageSubscriber(PastFilePagePresenter owner) {
        this.owner = owner;
    }

    public static ObservableOnSubscribe create(PastFilePagePresenter owner) {
        return new PageSubscriber(owner);
    }

    @Override
    public void subscribe(ObservableEmitter e) {
        owner.queryFiles(e);
    }
}
