/*
 * Supplies the subscribe step of an RxJava Observable by passing each subscriber's emitter to the
 * presenter's fetchSections.
 */
package com.zennonex.memento.view.detail.story.base;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class MagazineItemConsumer implements ObservableOnSubscribe {

    private final StoryDetailPresenterImpl itemView;

    private MagazineItemConsumer(StoryDetailPresenterImpl itemView) {
        this.itemView = itemView;
    }

    public static ObservableOnSubscribe create(StoryDetailPresenterImpl itemView) {
        return new MagazineItemConsumer(itemView);
    }

    @Override
    public void subscribe(ObservableEmitter key) {
        // Like DefaultItemConsumer, but calls fetchSections instead of fetchCoverId; the presenter
        // method alone drives what this Observable emits.
        itemView.fetchSections(key);
    }
}
