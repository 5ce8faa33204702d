/*
 * Adapts StoryRemoteViewLarge.queryStories to an RxJava ObservableOnSubscribe, so the query runs
 * on whatever scheduler the subscription uses. Each subscription calls queryStories once, passing
 * the stored user and that subscription's emitter.
 */
package com.zennonex.memento.view.desktop.story;

import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class StoryQueryOnSubscribe implements ObservableOnSubscribe<List<Story>> {

    private final StoryRemoteViewLarge view;
    private final User user;

    private StoryQueryOnSubscribe(StoryRemoteViewLarge view, User user) {
        this.view = view;
        this.user = user;
    }

    public static ObservableOnSubscribe<List<Story>> create(StoryRemoteViewLarge view, User user) {
        return new StoryQueryOnSubscribe(view, user);
    }

    @Override
    public void subscribe(ObservableEmitter<List<Story>> e) {
        this.view.queryStories(user, e);
    }
}
