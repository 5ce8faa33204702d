/*
 * Holds a story list and a target Memento as an RxJava ObservableOnSubscribe; each subscription
 * passes both, in that order, with the subscriber's emitter to
 * StoryPresenter.assignStoriesToMemento, which moves the stories and emits once.
 */
package com.zennonex.memento.view.main.memento.story;

import com.zennonex.memento.model.Memento;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class MementoAssignSource implements ObservableOnSubscribe
{
    private final List list;
    private final Memento memento;

    private MementoAssignSource(List p0, Memento p1)
    {
        super();
        this.list = p0;
        this.memento = p1;
    }

    public static ObservableOnSubscribe create(List p0, Memento p1)
    {
        return new MementoAssignSource(p0, p1);
    }

    @Override
    public void subscribe(ObservableEmitter p0)
    {
        StoryPresenter.assignStoriesToMemento(this.list, this.memento, p0);
    }
}
