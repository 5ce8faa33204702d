/*
 * Pairs an empty Presenter subtype with a PresenterView bound to it, which is told when a sync
 * starts, completes or fails.
 */
package com.zennonex.memento.view.sync;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface SyncContract {

    interface SyncView extends Presenter {
    }

    interface SyncCallback extends PresenterView<SyncView> {

        void onStart();

        void onComplete();

        void onFailure();

    }

}
