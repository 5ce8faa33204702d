/*
 * Declares the two roles of the paged story screen: a view that shows a story list at a given
 * page, and its presenter.
 */
package com.zennonex.memento.view.detail.widget.page;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface PageStoryContract {
    interface PageStoryView extends PresenterView<PageStoryPresenter> {
        void showStories(List<Story> stories, int position);
    }

    interface PageStoryPresenter extends Presenter {
    }
}
