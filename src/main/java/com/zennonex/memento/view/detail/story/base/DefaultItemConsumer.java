/*
 * Supplies the subscribe step of an RxJava Observable by handing the subscriber's emitter to the
 * presenter's fetchCoverId. RxJava calls subscribe once for each subscription.
 */
package com.zennonex.memento.view.detail.story.base;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

final class DefaultItemConsumer implements ObservableOnSubscribe {

    private final StoryDetailPresenterImpl itemView;

    private DefaultItemConsumer(StoryDetailPresenterImpl itemView) {
        this.itemView = itemView;
    }

    public static ObservableOnSubscribe create(StoryDetailPresenterImpl itemView) {
        return new DefaultItemConsumer(itemView);
    }

    @Override
    public void subscribe(ObservableEmitter key) {
        // Every emission, error and completion for this subscription comes from the presenter's
        // fetchCoverId; this class adds nothing of its own.
        itemView.fetchCoverId(key);
    }
}
