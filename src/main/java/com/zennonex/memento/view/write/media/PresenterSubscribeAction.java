package com.zennonex.memento.view.write.media;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Source body that makes the presenter count stored media for the limit check.
 */
final class PresenterSubscribeAction implements iIi1 {

    private final MediaPresenter presenter;

    private PresenterSubscribeAction(MediaPresenter presenter) {
        this.presenter = presenter;
    }

    public static iIi1 create(MediaPresenter presenter) {
        return new PresenterSubscribeAction(presenter);
    }

    @Override
    public void IL1Iii(lIu4e28lii emitter) {
        // Only sets the count; nothing is emitted, so the observer's callbacks never fire.
        presenter.countMedia(emitter);
    }
}
