package com.zennonex.memento.view.main.memento.story;

/**
 * Despite the name, this runs the draft count query, StoryPresenter.queryDraftCount, with the
 * emitter passed in.
 */
final class StoryRefreshAction implements io.reactivex.iIi1 {

    private final StoryPresenter presenter;

    private StoryRefreshAction(StoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static io.reactivex.iIi1 create(StoryPresenter presenter) {
        return new StoryRefreshAction(presenter);
    }

    @Override
    public void IL1Iii(io.reactivex.lIu4e28lii e) {
        presenter.queryDraftCount(e);
    }
}
