package com.zennonex.memento.view.detail.pastfile.page;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Forwards the subscription callback to the presenter, which runs the file query on the emitter.
 */
final class PageSubscriber implements iIi1 {
    private final PastFilePagePresenter owner;

    private PageSubscriber(PastFilePagePresenter owner) {
        this.owner = owner;
    }

    public static iIi1 create(PastFilePagePresenter owner) {
        return new PageSubscriber(owner);
    }

    @Override
    public void IL1Iii(lIu4e28lii e) {
        owner.queryFiles(e);
    }
}
