package com.zennonex.memento.view.user.data;

import io.reactivex.I1I.Iu4e28iL;

/**
 * Shared stateless consumer that passes each string result to the presenter.
 */
final class StringResultConsumer implements Iu4e28iL {

    private static final StringResultConsumer INSTANCE = new StringResultConsumer();

    private StringResultConsumer() {
    }

    public static Iu4e28iL getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        // Values must be strings or the cast throws.
        UserInfoPresenter.handleResult((String) o);
    }
}
