/*
 * Wraps a story list as an RxJava ObservableOnSubscribe; each subscription runs
 * StoryPresenter.doClearCoverCache over that list with the subscriber's emitter, on whatever
 * scheduler the caller picked.
 */
package com.zennonex.memento.view.main.memento.story;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class CoverCacheClearSource implements ObservableOnSubscribe
{
    private final List list;

    private CoverCacheClearSource(List p0)
    {
        super();
        this.list = p0;
    }

    public static ObservableOnSubscribe create(List p0)
    {
        return new CoverCacheClearSource(p0);
    }

    @Override
    public void subscribe(ObservableEmitter p0)
    {
        StoryPresenter.doClearCoverCache(this.list, p0);
    }
}
