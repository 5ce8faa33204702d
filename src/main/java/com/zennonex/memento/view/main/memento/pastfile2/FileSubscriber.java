/*
 * Defers PastFilePresenter.markDeleted for one file until an Observable built from this source is
 * subscribed, then passes the file and that subscription's emitter.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

import com.zennonex.memento.model.PastFile;

final class FileSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final PastFilePresenter listener;
    private final PastFile file;

    private FileSubscriber(PastFilePresenter listener, PastFile file) {
        this.listener = listener;
        this.file = file;
    }

    public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter listener, PastFile file) {
        return new FileSubscriber(listener, file);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // A repeated subscription calls markDeleted again for the same file.
        listener.markDeleted(file, emitter);
    }
}
