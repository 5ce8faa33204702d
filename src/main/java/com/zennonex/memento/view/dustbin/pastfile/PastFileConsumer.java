/*
 * Adapts an RxJava Consumer callback to the presenter. Each emitted value is cast to String and
 * passed to postReloadEvent, so the stream feeding it must emit strings.
 */
package com.zennonex.memento.view.dustbin.pastfile;

import io.reactivex.functions.Consumer;

/**
 * Consumer that forwards the emitted value to the presenter.
 */
final class PastFileConsumer implements Consumer {

    private final PastFilePresenter target;

    private PastFileConsumer(PastFilePresenter target) {
        this.target = target;
    }

    public static Consumer create(PastFilePresenter target) {
        return new PastFileConsumer(target);
    }

    @Override
    public void accept(Object obj) {

        target.postReloadEvent((String) obj);
    }
}
