/*
 * Defers a story save until subscription. The title, type, content and media list are captured at
 * creation, and each subscription passes them with its own emitter to saveStory, so subscribing
 * twice runs the save twice.
 */
package com.zennonex.memento.view.write.story;

final class StoryInsertSubscriber implements io.reactivex.ObservableOnSubscribe {
  private final StoryEditorPresenter writer;

  private final java.lang.String title;

  private final int type;

  private final java.lang.String content;

  /**
   * A raw List held by reference, so changes the caller makes before subscription are seen when
   * the save runs.
   */
  private final java.util.List media;

  private StoryInsertSubscriber(StoryEditorPresenter writer_, java.lang.String title_, int type_,
      java.lang.String content_, java.util.List media_) {
    writer = writer_;
    title = title_;
    type = type_;
    content = content_;
    media = media_;
  }

  public static io.reactivex.ObservableOnSubscribe create(StoryEditorPresenter writer, java.lang.String title,
      int type, java.lang.String content, java.util.List media) {
    return new StoryInsertSubscriber(writer,title,type,content,media);
  }

  @java.lang.Override
  public void subscribe(io.reactivex.ObservableEmitter emitter) {
    writer.saveStory(title,type,content,media,emitter);
  }
}
