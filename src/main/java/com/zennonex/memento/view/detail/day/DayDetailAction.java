/*
 * Adapts a presenter's query to RxJava: each subscription to an Observable built from this object
 * calls queryDebris on the stored presenter, handing it the emitter.
 */
package com.zennonex.memento.view.detail.day;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class DayDetailAction implements ObservableOnSubscribe {
  private final DebrisListPresenter outer;

  private DayDetailAction(DebrisListPresenter outer) {
    this.outer = outer;
  }

  public static ObservableOnSubscribe create(DebrisListPresenter outer) {
    return new DayDetailAction(outer);
  }

  @Override public void subscribe(ObservableEmitter input) {
    outer.queryDebris(input);
  }
}
