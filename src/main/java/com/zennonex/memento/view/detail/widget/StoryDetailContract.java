/*
 * Pairs the detail presenter and view types: the view must show a title and a list of sections,
 * and the presenter adds nothing to Presenter.
 */
package com.zennonex.memento.view.detail.widget;

import com.zennonex.memento.model.Section;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

interface StoryDetailContract {
    interface DetailPresenter extends Presenter {
    }

    interface DetailView extends PresenterView<DetailPresenter> {
        void showTitle(String title);

        void showSections(List<Section> sections);
    }
}
