package com.zennonex.memento.view.sort;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Bridges RxJava to the presenter. Each subscription calls MementoSortPresenter.queryMementos with
 * the emitter, so the database query runs on the scheduler the Observable subscribes on, which is
 * the io scheduler in loadMementos.
 */
final class SortQueryOnSubscribe implements ObservableOnSubscribe {

    private final MementoSortPresenter presenter;
    private SortQueryOnSubscribe(MementoSortPresenter presenter) {
        this.presenter = presenter;
    }
    
    public static ObservableOnSubscribe of(MementoSortPresenter presenter) {
        return new SortQueryOnSubscribe(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        presenter.queryMementos(emitter);
    }
}
