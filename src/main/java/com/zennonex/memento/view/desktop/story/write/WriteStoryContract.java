/*
 * Declares the callbacks the presenter uses to report results to the write-story screen, each
 * given a string resource id.
 */
package com.zennonex.memento.view.desktop.story.write;

import com.zennonex.memento.view.PresenterView;

interface WriteStoryContract {
    interface View2 extends PresenterView<Presenter> {
        void onCreateSuccess(int resId);

        void showError(int resId);

        void onSaveDraftSuccess(int resId);

        void setTransparentStatusBar();
    }

    interface Presenter extends com.zennonex.memento.view.Presenter {
    }
}
