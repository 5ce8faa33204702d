/*
 * Singleton RxJava consumer that passes each emitted value, cast to String, to
 * PastFilePresenter.postChangeEvent; PastFilePresenter.clearAll subscribes it to receive the
 * result of the clear-all job.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import io.reactivex.functions.Consumer;

final class ChangeEventConsumer implements Consumer {
    private static final ChangeEventConsumer INSTANCE = new ChangeEventConsumer();

    private ChangeEventConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object object) {
        PastFilePresenter.postChangeEvent((String) object);
    }
}
