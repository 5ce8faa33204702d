/*
 * Defines the paging presenter and view pair; PageEventListener receives page-change positions and
 * offsets from its PageEvent presenter.
 */
package com.zennonex.memento.view.main.memento.home;

import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

interface PageEvents {

    interface PageEvent extends Presenter {
    }

    interface PageEventListener extends PresenterView<PageEvent> {
        void onPageChanged(int position, int positionOffset, int positionOffsetPixels);
    }
}
