/*
 * Binds one Story to an RxJava ObservableOnSubscribe; each subscription calls
 * StoryPresenter.toggleOverheadInDb with that story and the subscriber's emitter, flipping its
 * overhead value in the database.
 */
package com.zennonex.memento.view.main.memento.story;

import com.zennonex.memento.model.Story;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class OverheadToggleSource implements ObservableOnSubscribe
{
    private final Story story;

    private OverheadToggleSource(Story p0)
    {
        super();
        this.story = p0;
    }

    public static ObservableOnSubscribe create(Story p0)
    {
        return new OverheadToggleSource(p0);
    }

    @Override
    public void subscribe(ObservableEmitter p0)
    {
        StoryPresenter.toggleOverheadInDb(this.story, p0);
    }
}
