/*
 * Adapts PastFilePresenter.queryCalendarMarks to RxJava: each subscription calls it once with the
 * subscriber's emitter, so the query runs again for every subscriber.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

final class PastFileLoadAction implements io.reactivex.ObservableOnSubscribe {

    private final PastFilePresenter manager;


    private PastFileLoadAction(PastFilePresenter manager) {
        this.manager = manager;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter manager) {

        return new PastFileLoadAction(manager);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter e) {
        manager.queryCalendarMarks(e);
    }
}
