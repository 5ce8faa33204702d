/*
 * Binds a story list to an RxJava ObservableOnSubscribe; each subscription hands the list and the
 * subscriber's emitter to StoryPresenter.markStoriesDeleted, which flags every story and emits
 * once.
 */
package com.zennonex.memento.view.main.memento.story;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class ListDeleteSource implements ObservableOnSubscribe
{
    private final List list;

    private ListDeleteSource(List p0)
    {
        super();
        this.list = p0;
    }

    public static ObservableOnSubscribe create(List p0)
    {
        return new ListDeleteSource(p0);
    }

    @Override
    public void subscribe(ObservableEmitter p0)
    {
        StoryPresenter.markStoriesDeleted(this.list, p0);
    }
}
