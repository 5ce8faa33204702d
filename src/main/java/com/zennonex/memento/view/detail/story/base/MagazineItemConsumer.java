package com.zennonex.memento.view.detail.story.base;

import io.reactivex.iIi1;
import io.reactivex.lIu4e28lii;

/**
 * Callback that hands its argument to the presenter's fetchSections.
 */
final class MagazineItemConsumer implements iIi1 {

    private final StoryDetailPresenterImpl itemView;

    private MagazineItemConsumer(StoryDetailPresenterImpl itemView) {
        this.itemView = itemView;
    }

    public static iIi1 create(StoryDetailPresenterImpl itemView) {
        return new MagazineItemConsumer(itemView);
    }

    @Override
    public void IL1Iii(lIu4e28lii key) {
        // The argument is forwarded as received, with no checks here.
        itemView.fetchSections(key);
    }
}
