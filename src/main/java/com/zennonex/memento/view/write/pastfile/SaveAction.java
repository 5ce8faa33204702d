/*
 * Holds a save back until an RxJava Observable built on this source is subscribed. On each
 * subscription, the captured name and description go to the presenter's writePastFile together
 * with the emitter, so the presenter can report through that emitter.
 */
package com.zennonex.memento.view.write.pastfile;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class SaveAction implements ObservableOnSubscribe {

    private final PastFilePresenter presenter;
    private final String name;
    private final String desc;

    private SaveAction(PastFilePresenter presenter, String name, String desc) {
        this.presenter = presenter;
        this.name = name;
        this.desc = desc;
    }

    @Override
    public void subscribe(ObservableEmitter cache) {
        presenter.writePastFile(name, desc, cache);
    }

    public static ObservableOnSubscribe create(PastFilePresenter presenter, String name, String desc) {
        return new SaveAction(presenter, name, desc);
    }
}
