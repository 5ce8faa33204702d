/*
 * Adapts a PastFilePresenter into an RxJava ObservableOnSubscribe: each subscription passes its
 * emitter to countMedia, so the presenter decides what is emitted and when the stream ends.
 */
package com.zennonex.memento.view.main.memento.pastfile2;

final class LoginClickAction implements io.reactivex.ObservableOnSubscribe {

  private final PastFilePresenter target;

  private LoginClickAction(PastFilePresenter target) {
    this.target = target;
  }

  public static io.reactivex.ObservableOnSubscribe create(PastFilePresenter target) {
    return new LoginClickAction(target);
  }

  @Override
  public void subscribe(io.reactivex.ObservableEmitter emitter) {
    target.countMedia(emitter);
  }
}
