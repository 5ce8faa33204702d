/*
 * Loads and deletes the debris that belong to one memento for the calendar day screen. Each load
 * or delete wraps a query method in an Observable through a small source class, runs it on the IO
 * scheduler and delivers the result on the Android main thread. There the view receives either the
 * marked dates or the list for one day. Queries match the current user, the memento's local or
 * synced id, and delete status 0 or 3, and they sort by overhead descending, then by the stored
 * sort settings. Deletion sets a status on the row instead of removing it, then posts refresh
 * events.
 */
package com.zennonex.memento.view.main.calendar.day;

import com.haibin.calendarview.Calendar;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.User;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看记忆碎片的日期的presenter
 */
class DebrisDayPresenter implements CalendarDayContract.Presenter {

    private final CalendarDayContract.View2 view;
    private final User user;
    /**
     * Read once at construction and used as the sort direction for sortKey, so later settings
     * changes are not seen by this instance.
     */
    private String orderField;
    /**
     * Stored order column, applied after overhead.
     */
    private String sortKey;
    /**
     * 备忘录
     */
    private final Memento memento;

    DebrisDayPresenter(CalendarDayContract.View2 view, Memento memento) {
        this.view = view;
        // Read once here; every query calls user.getUid(), so a user must be stored before any
        // load runs.
        this.user = SettingsStore.getInstance().getUser();
        this.orderField = SettingsStore.getInstance().getDataOrderType();
        this.sortKey = SettingsStore.getInstance().getDataOrderField();
        this.memento = memento;

        // Hands this presenter to the view as the last step, after every field above is assigned.
        this.view.attachPresenter(this);
    }

    /**
     * 加载标记日期
     */
    public void loadMarkedDays() {
        // A new Observable is built on each call; the raw Observer gets Object items, so onNext
        // casts them back to the map the source emits.
        Observable
                .create(QueryMarkedDaysSource.of(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object data) {
                        handleMarkedDays((Map<String, Calendar>) data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleMarkedDays(Map<String, Calendar> markedDays) {
                        DebrisDayPresenter.this.view.showMarkedDays(markedDays);
                    }
                });
    }

    /**
     * 查询标记日期
     */
    void queryMarkedDays(ObservableEmitter<Map<String, Calendar>> emitter) {
        String where;
        // Local mementos match on localMementoId with getLocalId, synced ones on mementoId with
        // getId; only deleteStatus 0 and 3 are kept, so rows set to 2 by markDebrisDeleted drop
        // out.
        if (memento.isLocal()) {
            where = String.format("uid='%s' " +
                            "and localMementoId='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getLocalId(),
                    0,
                    3);
        } else {
            where = String.format("uid='%s' " +
                            "and mementoId='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getId(),
                    0,
                    3);
        }
        DebrisQuery debrisQuery = new DebrisQuery();
        // Orders by overhead descending first, then by sortKey in the direction held by
        // orderField.
        debrisQuery.where(where).setOrderColumns("overhead", sortKey)
                .setOrderDirections("DESC", orderField);
        List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);

        // With no rows an empty map is emitted, so the view clears the marks it shows.
        if (debrisList == null) return;

        // Reached only with a non-null list; when the query returns null, nothing is emitted and
        // the view keeps the marks it already shows.
        Map<String, Calendar> markMap = new HashMap<>();
        for (Debris debris : debrisList) {
            // Marks the date of each debris's target time in the default time zone.
            long time = CountdownUtils.getTargetTime(debris);
            java.util.Calendar systemCalendar = java.util.Calendar.getInstance();
            systemCalendar.setTimeInMillis(time);
            Calendar calendar = new Calendar();
            calendar.setYear(systemCalendar.get(java.util.Calendar.YEAR));
            // java.util.Calendar months run 0 to 11 while the library Calendar uses 1 to 12, so
            // MONTH 2 becomes month 3.
            calendar.setMonth(systemCalendar.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(systemCalendar.get(java.util.Calendar.DAY_OF_MONTH));
            // Keyed by the library Calendar's toString, so a later debris whose date gives the
            // same key replaces the earlier one and a day is marked once.
            markMap.put(calendar.toString(), calendar);
        }

        // Emits one item and never calls onComplete.
        emitter.onNext(markMap);
    }

    /**
     * 加载当日的碎片
     */
    public void loadDayDebris(Calendar calendar) {
        // The selected day is held by the source, so each call queries that day on IO and shows
        // the result on the main thread.
        Observable
                .create(DayDebrisSource.of(this, calendar))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object data) {
                        handleDebris((List<Debris>) data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleDebris(List<Debris> debrisList) {
                        DebrisDayPresenter.this.view.showDebris(debrisList);
                    }
                });
    }

    /**
     * Called on the IO thread by DayDebrisSource; runs the same memento query as queryMarkedDays,
     * then keeps only debris whose target time falls in the chosen day.
     */
    final void queryDayDebris(Calendar calendar, ObservableEmitter<List<Debris>> emitter) {
        // All time-of-day fields are reset, so start is exactly midnight of the selected day.
        java.util.Calendar systemCalendar = java.util.Calendar.getInstance();
        systemCalendar.set(java.util.Calendar.YEAR, calendar.getYear());
        // Converts the library month back to 0-based, so month 3 sets MONTH 2.
        systemCalendar.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        systemCalendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        systemCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        systemCalendar.set(java.util.Calendar.MINUTE, 0);
        systemCalendar.set(java.util.Calendar.SECOND, 0);
        systemCalendar.set(java.util.Calendar.MILLISECOND, 0);
        long start = systemCalendar.getTimeInMillis();

        String where;
        if (memento.isLocal()) {
            where = String.format("uid='%s' " +
                            "and localMementoId='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getLocalId(),
                    0,
                    3);
        } else {
            where = String.format("uid='%s' " +
                            "and mementoId='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getId(),
                    0,
                    3);
        }
        DebrisQuery debrisQuery = new DebrisQuery();
        debrisQuery.where(where).setOrderColumns("overhead", sortKey)
                .setOrderDirections("DESC", orderField);
        List<Debris> debrisList = AppDBHelper.getInstance().query(debrisQuery);

        // 只保留目标时间落在所选日期内的碎片
        List<Debris> result = new ArrayList<>();
        for (Debris debris : debrisList) {
            long time = CountdownUtils.getTargetTime(debris);
            // The window runs from start to start plus 86,400,000 ms with both ends inclusive:
            // with start S, a target at S + 86,400,000 (the next midnight) is kept, while S - 1 is
            // not.
            if (time >= start && time <= (start + 60L * 60L * 24L * 1000L)) {
                result.add(debris);
            }
        }

        // An empty list is emitted when nothing matches.
        emitter.onNext(result);
    }

    /**
     * 删除记忆碎片
     */
    public void deleteDebris(Debris debris) {
        // Updates the row on IO, then RefreshEventConsumer posts refresh events on the main thread
        // once the empty-string signal arrives.
        Observable
                .create(DeleteDebrisSource.of(debris))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RefreshEventConsumer.getInstance());
    }

    /**
     * Runs on the IO thread through DeleteDebrisSource.
     */
    static void markDebrisDeleted(Debris debris, ObservableEmitter<String> emitter) {
        String where;
        // Local debris is matched by localId, synced debris by id.
        if (debris.isLocal()) {
            where = String.format("localId='%s'", debris.getLocalId());
        } else {
            where = String.format("id='%s'", debris.getId());
        }

        // The passed object is changed as well, so callers that hold it see the new date and
        // status 2.
        debris.setUpdateDate(DateUtils.currentTimeMillis());
        // Status 2 is not among the 0 and 3 the queries accept, so this debris disappears from
        // later loads.
        debris.setDeleteStatus(2);

        AppDBHelper.getInstance().update(
                "Debris",
                "updateDate",
                debris.getUpdateDate(),
                "deleteStatus",
                debris.getDeleteStatus(),
                where
        );

        // The empty string carries no data and only signals that the update finished.
        emitter.onNext("");
    }

    /**
     * The data argument is ignored; two events are posted on the default EventBus.
     */
    static void postRefreshEvents(String data) {
        EventBus.getDefault().post(new Event(1));
        EventBus.getDefault().post(new Event(4));
    }

    /**
     * 获取备忘录
     */
    public Memento getMemento() {
        return memento;
    }

    /**
     * Unlike queryDayDebris, this does not reset hour, minute, second or millisecond, so the
     * result keeps the current time of day on the chosen date.
     */
    public long getDayStartMillis(Calendar calendar) {
        java.util.Calendar cl = java.util.Calendar.getInstance();
        cl.set(java.util.Calendar.YEAR, calendar.getYear());
        cl.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        cl.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        return cl.getTimeInMillis();
    }
}
