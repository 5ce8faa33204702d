/*
 * Defers StoryWritePresenter.storeDraft behind RxJava's ObservableOnSubscribe. The create method
 * captures the presenter and four arguments. Each subscription to an Observable created from it
 * calls storeDraft with them and that subscription's emitter.
 */
package com.zennonex.memento.view.desktop.story.write.v2;

import java.util.List;

final class StoryUploadCompletable implements io.reactivex.ObservableOnSubscribe {
    private final StoryWritePresenter adapterPresenter2;

    private final String s3, s4;

    private final int i1;

    private final List list1;

    private StoryUploadCompletable(StoryWritePresenter adapterPresenter, String s3, int i1, String s4, List list1) {
        this.adapterPresenter2 = adapterPresenter;
        this.s3 = s3;
        this.s4 = s4;
        this.i1 = i1;
        this.list1 = list1;
    }

    public static io.reactivex.ObservableOnSubscribe create(StoryWritePresenter adapterPresenter, String s3, int i1, String s4, List list1) {
        return new StoryUploadCompletable(adapterPresenter, s3, i1, s4, list1);
    }

    @Override
    public void subscribe(final io.reactivex.ObservableEmitter emitter) {

        // Arguments go out in the order s3, i1, s4, list1, the create order, not the field
        // declaration order.
        adapterPresenter2.storeDraft(s3,i1,s4,list1,emitter);
    }
}
