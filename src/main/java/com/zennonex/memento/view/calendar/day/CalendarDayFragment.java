/*
 * Lists the days (Debris) whose target time falls on the date picked in the calendar. Each call to
 * setSelectedDate runs a database query on the io scheduler. The query keeps the current user's
 * rows with deleteStatus 0 or 3 and filters them by a 24-hour window. The result goes to the list
 * on the main thread. Pull-to-refresh is off and loadData does nothing, so the list changes only
 * when the host passes a new date after initView has built the adapter.
 */
package com.zennonex.memento.view.calendar.day;

import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.fragment.BaseSmartRecyclerFragment;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.calendar.CalendarPageView;
import com.zennonex.memento.view.main.calendar.day.DayAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar page listing the days (Debris) whose target time falls on the selected date; it loads
 * them itself, so it has no presenter.
 */
public class CalendarDayFragment extends BaseSmartRecyclerFragment<ListPresenter, Debris> implements CalendarPageView {

    public static CalendarDayFragment newInstance() {

        return new CalendarDayFragment();
    }

    @Override
    protected void initView() {
        // The base class must build refreshLayout before it can be configured.
        super.initView();
        // Reloads come only from date changes, as on the other calendar pages.
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * Left empty so the base class loads nothing; content arrives only through setSelectedDate.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected BaseRecyclerAdapter<Debris> createAdapter() {

        return new DayAdapter(context);
    }

    @Override
    public void setSelectedDate(long selectedDate) {
        // Calls made before initView has created the adapter are dropped.
        if (adapter == null) {
            return;
        }
        // The query runs on Schedulers.io(), and showList and showEmpty run on the main thread. A
        // failure calls showEmpty alone.
        Observable.<List<Debris>>create(emitter -> queryDebris(selectedDate, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    showList(list);
                    showEmpty();
                }, e -> showEmpty());
    }

    /**
     * Keeps the user's days with deleteStatus 0 or 3 whose target time is in the 24 hours from
     * date.
     */
    static void queryDebris(long date, ObservableEmitter<List<Debris>> emitter) {
        // Read once per query; rows are matched against this user's uid below.
        User user = SettingsStore.getInstance().getUser();
        // Loads every user's rows with these statuses; the uid check in the loop narrows them.
        List<Debris> debrisList = AppDBHelper.getInstance().query(Debris.class, "deleteStatus='0' or deleteStatus='3'");
        if (debrisList == null) {
            // A null from the query reaches the subscriber's error path, which calls showEmpty.
            emitter.onError(new Throwable());
            return;
        }
        List<Debris> result = new ArrayList<>();
        for (Debris debris : debrisList) {
            long time = CountdownUtils.getTargetTime(debris);
            // A half-open window [date, date + 24h): a target exactly at the next midnight belongs
            // to the next day.
            if (debris.getUid() == user.getUid() && time >= date && time < date + 86400000L) {
                result.add(debris);
            }
        }
        emitter.onNext(result);
    }

    @Override
    public boolean isAtTop() {

        // False before the view exists; an offset of 0 means the first row is fully visible.
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0;
    }
}
