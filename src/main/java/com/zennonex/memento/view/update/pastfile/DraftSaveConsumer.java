package com.zennonex.memento.view.update.pastfile;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

// Hands the subscription over to the presenter's draft save
final class DraftSaveConsumer implements iIi1 {

    private final PastFileUpdatePresenter presenter;
    private final String name;
    private final String description;

    private DraftSaveConsumer(PastFileUpdatePresenter presenter, String name, String description) {
        this.presenter = presenter;
        this.name = name;
        this.description = description;
    }

    public static iIi1 create(PastFileUpdatePresenter presenter, String name, String description) {
        return new DraftSaveConsumer(presenter, name, description);
    }

    @Override
    public void IL1Iii(lIu4e28lii disposable) {
        presenter.saveFile(name, description, disposable);
    }
}
