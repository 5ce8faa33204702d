package com.zennonex.memento.view.main.memento.story;

/**
 * Adapts the presenter so the query runs in StoryPresenter.queryStories with the emitter passed
 * in.
 */
final class StoryLoadAction implements io.reactivex.iIi1 {

    private final StoryPresenter presenter;

    private StoryLoadAction(StoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static io.reactivex.iIi1 create(StoryPresenter presenter) {
        return new StoryLoadAction(presenter);
    }

    @Override
    public void IL1Iii(io.reactivex.lIu4e28lii e) {
        presenter.queryStories(e);
    }
}
