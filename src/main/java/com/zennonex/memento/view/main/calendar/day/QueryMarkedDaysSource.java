/*
 * Lets loadMarkedDays run the marked-date query inside Observable.create. Each subscription passes
 * its emitter to the presenter, which emits one map of dates.
 */
package com.zennonex.memento.view.main.calendar.day;

import com.haibin.calendarview.Calendar;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

final class QueryMarkedDaysSource implements ObservableOnSubscribe<Map<String, Calendar>> {

    private final DebrisDayPresenter presenter;

    private QueryMarkedDaysSource(DebrisDayPresenter presenter) {
        this.presenter = presenter;
    }

    public static ObservableOnSubscribe<Map<String, Calendar>> of(DebrisDayPresenter presenter) {
        return new QueryMarkedDaysSource(presenter);
    }

    @Override
    public void subscribe(ObservableEmitter<Map<String, Calendar>> emitter) throws Exception {
        // The work happens on the subscribing thread, which is the IO scheduler in loadMarkedDays.
        presenter.queryMarkedDays(emitter);
    }
}
