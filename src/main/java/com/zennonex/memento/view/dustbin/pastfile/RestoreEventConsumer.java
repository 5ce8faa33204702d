/*
 * Singleton RxJava consumer that passes each emitted value, cast to String, to the static
 * PastFilePresenter.postRestoreEvent. It has no fields besides the shared instance.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import io.reactivex.functions.Consumer;

final class RestoreEventConsumer implements Consumer {
    private static final RestoreEventConsumer INSTANCE = new RestoreEventConsumer();

    private RestoreEventConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object object) {
        PastFilePresenter.postRestoreEvent((String) object);
    }
}
