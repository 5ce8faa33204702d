package com.zennonex.memento.view.detail.story.base;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Callback that hands its argument to the presenter's fetchCoverId.
 */
final class DefaultItemConsumer implements iIi1 {

    private final StoryDetailPresenterImpl itemView;

    private DefaultItemConsumer(StoryDetailPresenterImpl itemView) {
        this.itemView = itemView;
    }

    public static iIi1 create(StoryDetailPresenterImpl itemView) {
        return new DefaultItemConsumer(itemView);
    }

    @Override
    public void IL1Iii(lIu4e28lii key) {
        // The argument is passed through as received and is not checked here.
        itemView.fetchCoverId(key);
    }
}
