/*
 * Binds one Story to an RxJava ObservableOnSubscribe, so each subscription passes that story and
 * the subscriber's emitter to StoryPresenter.markStoryDeleted on the scheduler chosen by the
 * caller.
 */
package com.zennonex.memento.view.main.memento.story;

import com.zennonex.memento.model.Story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DeleteStorySource implements ObservableOnSubscribe
{
    private final Story story;

    private DeleteStorySource(Story p0)
    {
        super();
        this.story = p0;
    }

    public static ObservableOnSubscribe create(Story p0)
    {
        return new DeleteStorySource(p0);
    }

    @Override
    public void subscribe(ObservableEmitter p0)
    {
        StoryPresenter.markStoryDeleted(this.story, p0);
    }
}
