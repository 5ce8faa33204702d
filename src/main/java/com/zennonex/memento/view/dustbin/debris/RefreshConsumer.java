/*
 * Singleton RxJava consumer that passes each emitted value, cast to String, to
 * DustbinDebrisPresenter.postEventOnRecover; it has no fields besides the shared instance.
 */
package com.zennonex.memento.view.dustbin.debris;

import io.reactivex.functions.Consumer;

final class RefreshConsumer implements Consumer {
    private static final RefreshConsumer INSTANCE = new RefreshConsumer();

    private RefreshConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object object) {
        DustbinDebrisPresenter.postEventOnRecover((String) object);
    }
}
