/*
 * Holds image names and a time value and, on each RxJava subscription, passes them with the
 * emitter to PastFilePresenter.savePastFilesForImages. The names array is kept by reference, so
 * changes made to it before subscribing are seen.
 */
package com.zennonex.memento.view.main.calendar.pastfile;

final class PastFileNamesAction implements io.reactivex.ObservableOnSubscribe {

    private final PastFilePresenter manager;

    private final String[] names;

    private final long time;

    private PastFileNamesAction(PastFilePresenter manager, String[] names, long time) {
        this.manager = manager;
        this.names = names;
        this.time = time;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter manager, String[] names, long time) {

        return new PastFileNamesAction(manager, names, time);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter e) {
        manager.savePastFilesForImages(names, time,e);
    }
}
