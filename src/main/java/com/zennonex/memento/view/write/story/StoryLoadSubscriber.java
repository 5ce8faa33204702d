package com.zennonex.memento.view.write.story;

/**
 * Hands the emitter to queryMediaCounts, which decides what is emitted and when.
 */
final class StoryLoadSubscriber implements io.reactivex.iIi1 {
  private final StoryEditorPresenter presenter;

  private StoryLoadSubscriber(StoryEditorPresenter presenter_) {
    presenter = presenter_;
  }

  public static io.reactivex.iIi1 create(StoryEditorPresenter presenter) {
    return new StoryLoadSubscriber(presenter);
  }

  @java.lang.Override
  public void IL1Iii(io.reactivex.lIu4e28lii emitter) {
    presenter.queryMediaCounts(emitter);
  }
}
