/*
 * Adapts StoryPresenter.onSaveComplete to an RxJava Consumer; every received value is cast to
 * String, so the upstream must emit strings or accept throws ClassCastException.
 */
package com.zennonex.memento.view.main.memento.story;

import io.reactivex.functions.Consumer;

final class SaveCompleteConsumer implements Consumer
{
    private final StoryPresenter presenter;

    private SaveCompleteConsumer(StoryPresenter p0)
    {
        super();
        this.presenter = p0;
    }

    public static Consumer create(StoryPresenter p0)
    {
        return new SaveCompleteConsumer(p0);
    }

    @Override
    public void accept(Object p0)
    {
        this.presenter.onSaveComplete((String) p0);
    }
}
