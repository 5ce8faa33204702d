/*
 * Defers saving the presenter's Debris until subscription. When the Observable built in
 * createDebris is subscribed, subscribe calls saveDebris with the alert flag, content and label
 * captured at construction, on whatever thread subscribeOn chose. saveDebris then signals success
 * through the emitter.
 */
package com.zennonex.memento.view.update.day;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DebrisSaveSource implements ObservableOnSubscribe {
  private final DebrisDayPresenter presenter;

  private final int alert;

  private final String content;

  private final String label;

  private DebrisSaveSource(final DebrisDayPresenter presenter, final int alert, final String content,
      final String label) {
    this.presenter = presenter;
    this.alert = alert;
    this.content = content;
    this.label = label;
  }

  public static ObservableOnSubscribe create(final DebrisDayPresenter presenter, final int alert,
      final String content, final String label) {
    return new DebrisSaveSource(presenter, alert, content, label);
  }

  @Override
  public void subscribe(final ObservableEmitter emitter) {
    presenter.saveDebris(alert, content, label, emitter);
  }
}
