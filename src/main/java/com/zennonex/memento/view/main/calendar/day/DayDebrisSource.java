/*
 * Adapts one day's debris query to RxJava. Subscribing hands the emitter to the presenter, which
 * runs the query on the subscribing thread and pushes the filtered list through it.
 */
package com.zennonex.memento.view.main.calendar.day;

import com.haibin.calendarview.Calendar;
import com.zennonex.memento.model.Debris;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class DayDebrisSource implements ObservableOnSubscribe<List<Debris>> {
     private final DebrisDayPresenter presenter;
     private final Calendar day;

     private DayDebrisSource(DebrisDayPresenter presenter, Calendar day) {
          this.presenter = presenter;
          this.day = day;
     }

     public static ObservableOnSubscribe<List<Debris>> of(DebrisDayPresenter presenter, Calendar day) {
          return new DayDebrisSource(presenter, day);
     }

     @Override
     public void subscribe(ObservableEmitter<List<Debris>> emitter) {
          // This runs on every subscription, so each subscribe repeats the database query for the
          // captured day.
          presenter.queryDayDebris(day, emitter);
     }
}
