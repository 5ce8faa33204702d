/*
 * Lazily runs the presenter's queryMediaCounts: nothing happens at creation, and each subscription
 * calls it with that subscription's emitter.
 */
package com.zennonex.memento.view.write.story;

final class StoryLoadSubscriber implements io.reactivex.ObservableOnSubscribe {
  private final StoryEditorPresenter presenter;

  private StoryLoadSubscriber(StoryEditorPresenter presenter_) {
    presenter = presenter_;
  }

  public static io.reactivex.ObservableOnSubscribe create(StoryEditorPresenter presenter) {
    return new StoryLoadSubscriber(presenter);
  }

  @java.lang.Override
  public void subscribe(io.reactivex.ObservableEmitter emitter) {
    presenter.queryMediaCounts(emitter);
  }
}
