/*
 * Adapts the write presenter to an RxJava Consumer, so each value the consumer accepts goes to the
 * presenter's onSaveSuccess as a String.
 */
package com.zennonex.memento.view.write.memento;

import io.reactivex.functions.Consumer;

final class CoverConsumer implements Consumer {
    private final WriteMementoPresenter presenter;

    private CoverConsumer(WriteMementoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(WriteMementoPresenter presenter) {
        return new CoverConsumer(presenter);
    }

    @Override
    public void accept(Object value) {
        // A value that is not a String throws ClassCastException here.
        this.presenter.onSaveSuccess((String) value);
    }
}
