package com.zennonex.memento.view.main.memento.pastfile2;

/**
 * Adapter that forwards the emitter to the presenter's countMedia.
 */
final class LoginClickAction implements io.reactivex.iIi1 {

  private final PastFilePresenter target;

  private LoginClickAction(PastFilePresenter target) {
    this.target = target;
  }

  public static io.reactivex.iIi1 create(PastFilePresenter target) {
    return new LoginClickAction(target);
  }

  @Override
  public void IL1Iii(io.reactivex.lIu4e28lii emitter) {
    target.countMedia(emitter);
  }
}
