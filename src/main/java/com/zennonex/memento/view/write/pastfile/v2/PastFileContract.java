/*
 * Pairs two roles: PastFilePresenter is a PresenterView of PastFileView, and PastFileView is a
 * Presenter.
 */
package com.zennonex.memento.view.write.pastfile.v2;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface PastFileContract {
    interface PastFilePresenter extends PresenterView<PastFileView> {}

    interface PastFileView extends Presenter {}
}
