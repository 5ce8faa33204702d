/*
 * Defers image compression until an Observable built from it is subscribed. Each subscription
 * calls the presenter's compressImages with the captured paths and that subscription's own
 * emitter, so compressImages can emit to that subscriber.
 */
package com.zennonex.memento.view.write.story;

final class ImageSaveSubscriber implements io.reactivex.ObservableOnSubscribe {
  private final StoryEditorPresenter presenter;

  private final java.lang.String[] images;

  private ImageSaveSubscriber(StoryEditorPresenter presenter_,
      java.lang.String[] images_) {
    presenter = presenter_;
    images = images_;
  }

  public static io.reactivex.ObservableOnSubscribe create(StoryEditorPresenter presenter,
      java.lang.String[] images) {
    return new ImageSaveSubscriber(presenter,images);
  }

  @java.lang.Override
  public void subscribe(io.reactivex.ObservableEmitter emitter) {
    presenter.compressImages(images,emitter);
  }
}
