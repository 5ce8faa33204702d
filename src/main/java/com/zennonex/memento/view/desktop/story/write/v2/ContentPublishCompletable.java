/*
 * Defers StoryWritePresenter.saveStory behind RxJava's ObservableOnSubscribe. The create method
 * captures the presenter and four arguments. Each subscription to an Observable created from it
 * then calls saveStory with them and that subscription's emitter.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import java.util.List;

final class ContentPublishCompletable implements io.reactivex.ObservableOnSubscribe {
    private final StoryWritePresenter adapterPresenter0;

    private final String s0, s1;

    private final int i0;

    private final List list0;

    private ContentPublishCompletable(StoryWritePresenter adapterPresenter, String s0, int i0, String s1, List list0) {
        this.adapterPresenter0 = adapterPresenter;
        this.s0 = s0;
        this.s1 = s1;
        this.i0 = i0;
        this.list0 = list0;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryWritePresenter adapterPresenter, String s0, int i0, String s1, List list0) {
        return new ContentPublishCompletable(adapterPresenter, s0, i0, s1, list0);
    }

    @Override
    public void subscribe(final io.reactivex.ObservableEmitter emitter) {

        // Arguments go out in the order s0, i0, s1, list0, the create order, not the field
        // declaration order.
        adapterPresenter0.saveStory(s0,i0,s1,list0,emitter);
    }
}
