/*
 * RxJava consumer that casts each emitted value to an Integer and passes it as the selected
 * position to the story item listener's onItemSelected; instances come only from create.
 */
package com.zennonex.memento.view.main.memento.story;

import io.reactivex.functions.Consumer;

final class PageIndexConsumer implements Consumer {

    private final StoryContract.StoryItemListener presenter;

    private PageIndexConsumer(StoryContract.StoryItemListener presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(StoryContract.StoryItemListener presenter) {
        return new PageIndexConsumer(presenter);
    }

    @Override
    public void accept(Object i) {
        presenter.onItemSelected((Integer) i);
    }
}
