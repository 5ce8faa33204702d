package com.zennonex.memento.view.detail.pastfile;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Hands each emission callback to the presenter, so the query logic stays in one place.
 */
final class PastFileSubscriber implements iIi1 {
    private final PastFilePresenterImpl owner;

    private PastFileSubscriber(PastFilePresenterImpl owner) {
        this.owner = owner;
    }

    public static iIi1 create(PastFilePresenterImpl owner) {
        return new PastFileSubscriber(owner);
    }

    @Override
    public void IL1Iii(lIu4e28lii e) {
        owner.queryPastFile(e);
    }
}
