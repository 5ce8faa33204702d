/*
 * Stateless emission source that passes each subscriber's emitter to
 * HomePresenter.backupDraftStory, so one shared instance serves every subscription.
 */
package com.zennonex.memento.view.home;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class PresenterInitAction implements ObservableOnSubscribe {
    private static final PresenterInitAction INSTANCE = new PresenterInitAction();

    private PresenterInitAction() {
    }

    public static ObservableOnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        HomePresenter.backupDraftStory(emitter);
    }
}
