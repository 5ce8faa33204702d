/*
 * Holds the screen's logic side. It is built with the activity as its PresenterView, reads the
 * current user from SettingsStore, registers itself through attachPresenter, and exposes a done
 * flag that the activity checks on back.
 */
package com.zennonex.memento.view.write.pastfile.v2;

final class PastFileViewImpl implements com.zennonex.memento.view.write.pastfile.v2.PastFileContract.PastFileView {
    private final com.zennonex.memento.view.write.pastfile.v2.PastFileContract.PastFilePresenter presenter;
    private final com.zennonex.memento.model.User user;
    private boolean done;

    PastFileViewImpl(com.zennonex.memento.view.write.pastfile.v2.PastFileContract.PastFilePresenter presenterView) {
        presenter = presenterView;
        user = com.zennonex.memento.util.SettingsStore.getInstance().getUser();
        presenterView.attachPresenter(this);
        initialize();
    }

    public void initialize() {

    }

    public boolean isDone() {
        return done;
    }
}
