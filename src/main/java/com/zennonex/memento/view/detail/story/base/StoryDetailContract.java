/*
 * Pairs the story detail screen with its presenter: the view receives loaded sections and a cover
 * id, and the presenter exposes an attach hook.
 */
package com.zennonex.memento.view.detail.story.base;

import com.zennonex.memento.model.Section;
import com.zennonex.memento.view.Presenter;
import com.zennonex.memento.view.PresenterView;

import java.util.List;

/**
 * 故事详情页Contract
 */

interface StoryDetailContract {

    interface DetailView extends PresenterView<DetailPresenter> {
        void onSectionsLoaded(List<Section> contents);

        void onCoverIdLoaded(String coverId);
    }

    interface DetailPresenter extends Presenter {
        void onAttach();
    }
}
