package com.zennonex.memento.view.user.data;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Adapts the presenter's data loading to the emitter interface for subscription.
 */
final class DataLoadAction implements iIi1 {

    private final UserInfoPresenter presenter;

    private DataLoadAction(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public static iIi1 create(UserInfoPresenter presenter) {
        return new DataLoadAction(presenter);
    }

    @Override
    public void IL1Iii(lIu4e28lii emitter) {
        // Delegates through a static accessor into the presenter.
        UserInfoPresenter.access$2100(presenter, emitter);
    }
}
