/*
 * Loads the stories of one memento from the local database for a calendar screen, and writes font
 * changes and deletions back. Each public load or write wraps its database work in an Observable
 * that runs on the io scheduler and delivers its single result on the main thread, where it goes
 * to the view or to a handler. loadMarkedDays turns every matching story's createDate into a
 * calendar day to mark, and loadStoriesOfDay fetches the stories created within one chosen day.
 * The user and the sort settings are read once in the constructor and shared by both queries,
 * which filter on the same uid, memento id, syncStatus and deleteStatus.
 */
package com.zennonex.memento.view.main.calendar.story;

import android.text.TextUtils;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.query.StoryLoader;
import com.zennonex.memento.model.Event;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

class CalendarStoryPresenter implements CalendarStoryContract.StoryPresenterBase {
    private final CalendarStoryContract.StoryView view;
    private final User user;
    private final Memento memento;
    /**
     * Sort direction read from getSearchOrderType; queryMarkedDays uses it as the direction for
     * orderField.
     */
    private String sortField;
    /**
     * Column name read from getSearchOrderField; queryMarkedDays orders by it after overhead.
     */
    private String orderField;

    /**
     * Reads the user and both sort settings once, so a later settings change reaches only a new
     * presenter; attachPresenter runs last so the view receives a presenter whose fields are all
     * set.
     */
    CalendarStoryPresenter(CalendarStoryContract.StoryView view, Memento memento) {
        this.view = view;
        this.user = SettingsStore.getInstance().getUser();
        this.memento = memento;
        this.sortField = SettingsStore.getInstance().getSearchOrderType();
        this.orderField = SettingsStore.getInstance().getSearchOrderField();

        this.view.attachPresenter(this);
    }

    /**
     * 异步
     */
    public void loadMarkedDays() {
        // queryMarkedDays runs on an io thread and the map it emits reaches the view on the main
        // thread; an error ends in the empty onError, so the view is left unchanged.
        Observable.create(this::queryMarkedDays)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<Object>() {
                      @Override
                      public void onSubscribe(Disposable d) {

                      }

                      @Override
                      public void onNext(Object o) {
                          // Unchecked cast; queryMarkedDays emits only this map type.
                          deliverMarkedDays((Map<String, com.haibin.calendarview.Calendar>) o);
                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    private void queryMarkedDays(ObservableEmitter emitter) {
        String where;
        // A local memento is matched by its local id, otherwise by its server id. Only
        // deleteStatus 0 or 3 is accepted, so stories that writeDeleted set to 2 drop out.
        if (memento.isLocal()) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getLocalId(),
                    2,
                    0,
                    3);
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s')",
                    user.getUid(),
                    memento.getId(),
                    2,
                    0,
                    3);
        }

        // Ordered by overhead descending, then by the settings column in the settings direction;
        // the HashMap built below keeps no order.
        StoryLoader loader = new StoryLoader(false);
        loader.setWhere(where)
              .setOrderColumns("overhead", orderField)
              .setOrderDirections("DESC", sortField);

        List<Story> stories = AppDBHelper.getInstance().query(loader);
        // With no stories an empty map is emitted, so the view clears the marks it had.
        if (stories == null) {
            // On null the emitter is never called, so showMarkedDays does not run and the view
            // keeps its current marks.
            return;
        }

        Map<String, com.haibin.calendarview.Calendar> markedDays = new HashMap<>();
        for (Story story : stories) {
            long time = story.getCreateDate();
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(time);

            com.haibin.calendarview.Calendar cldr = new com.haibin.calendarview.Calendar();
            cldr.setYear(calendar.get(java.util.Calendar.YEAR));
            // java.util.Calendar months start at 0, so the month is shifted by one: a story
            // created in March gives MONTH 2 and is marked as month 3.
            cldr.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
            cldr.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));

            // Entries are keyed by the day object's string form, so several stories on the same
            // day leave a single entry.
            markedDays.put(cldr.toString(), cldr);
        }

        // Emits once and never completes; the observer's onComplete is empty.
        emitter.onNext(markedDays);
    }

    private void deliverMarkedDays(Map<String, com.haibin.calendarview.Calendar> markedDays) {
        view.showMarkedDays(markedDays);
    }

    /**
     * 异步
     */
    public void loadStoriesOfDay(com.haibin.calendarview.Calendar calendar) {
        // Same threading as loadMarkedDays: the day's stories are queried on io and passed to
        // showStories on the main thread.
        Observable.create(emitter -> queryStoriesOfDay(calendar, emitter))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<Object>() {
                      @Override
                      public void onSubscribe(Disposable d) {

                      }

                      @Override
                      public void onNext(Object o) {
                          //noinspection unchecked
                          deliverStories((List<Story>) o);
                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    /**
     * Rebuilds the chosen day at 00:00:00 in the default time zone and selects stories whose
     * createDate lies strictly between that instant and 86400000 ms (24 h) later; for calendar
     * month 5, MONTH is set to 4.
     */
    private void queryStoriesOfDay(com.haibin.calendarview.Calendar calendar, ObservableEmitter emitter) {
        java.util.Calendar startCal = java.util.Calendar.getInstance();
        startCal.set(java.util.Calendar.YEAR, calendar.getYear());
        startCal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        startCal.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        startCal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        startCal.set(java.util.Calendar.MINUTE, 0);
        startCal.set(java.util.Calendar.SECOND, 0);
        long start = startCal.getTimeInMillis();
        long oneDay = 86400000L;

        String where;
        if (memento.isLocal()) {
            where = String.format("uid='%s' and localMementoId='%s' and syncStatus!='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                    user.getUid(),
                    memento.getLocalId(),
                    2,
                    0,
                    3,
                    start,
                    (start + oneDay));
        } else {
            where = String.format("uid='%s' and mementoId='%s' and syncStatus!='%s' " +
                            "and (deleteStatus='%s' or deleteStatus='%s') and (createDate>'%s' and createDate<'%s')",
                    user.getUid(),
                    memento.getId(),
                    2,
                    0,
                    3,
                    start,
                    (start + oneDay));
        }

        // Sorted by createDate descending, so the newest story of the day comes first.
        StoryLoader loader = new StoryLoader(false);
        loader.setWhere(where)
              .setOrderBy("createDate")
              .setOrderDirection("DESC");
        emitter.onNext(AppDBHelper.getInstance().query(loader));
    }

    private void deliverStories(List<Story> stories) {
        view.showStories(stories);
    }

    /**
     * Skips the write when the item is null, when the old and new fonts are both empty, or when
     * they match ignoring case. For example, old Serif and new serif write nothing, while old
     * Serif and a new empty font go on and store the empty font.
     */
    public void updateFont(Story item, String font) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(font) && TextUtils.isEmpty(item.getFont())) {
            return;
        }
        if (!TextUtils.isEmpty(item.getFont()) && item.getFont().equalsIgnoreCase(font)) {
            return;
        }

        Observable.create(emitter -> writeFont(item, font, emitter))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<Object>() {

                      @Override
                      public void onSubscribe(Disposable d) {

                      }

                      @Override
                      public void onNext(Object o) {
                          // The emitted empty string goes to ignoreFontResult, which does nothing,
                          // so the view is not refreshed here.
                          ignoreFontResult((String) o);
                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    private void ignoreFontResult(String result) {
    }

    /**
     * Updates the item object first, then writes the same three columns to its Story row, with
     * keys and values matched by index. The row is found by localId when the item is local and has
     * a non-empty localId, otherwise by id.
     */
    static void writeFont(Story item, String font, ObservableEmitter emitter) {
        // 数据存储
        item.setFont(font);
        item.setUpdateDate(DateUtils.currentTimeMillis());
        // The load queries exclude only syncStatus 2, so a story stored with syncStatus 1 stays
        // visible.
        item.setSyncStatus(1);

        String[] keys = {"font", "updateDate", "syncStatus"};
        String[] values = {item.getFont(), String.valueOf(item.getUpdateDate()), String.valueOf(item.getSyncStatus())};

        if (item.isLocal() && !TextUtils.isEmpty(item.getLocalId())) {

            AppDBHelper.getInstance().update("Story", keys, values,
                    String.format("localId='%s'", item.getLocalId()));
        } else {

            AppDBHelper.getInstance().update("Story", keys, values,
                    String.format("id='%s'", item.getId()));
        }

        emitter.onNext("");
    }

    /**
     * Soft-deletes on io and then posts the refresh events on the main thread; no error consumer
     * is given, so a failure goes to RxJava's global error handler.
     */
    public void deleteStory(Story item) {
        Observable.create(emitter -> writeDeleted(item, emitter))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(data -> postRefreshEvents((String) data));
    }

    /**
     * Picks the row by isLocal alone, then sets deleteStatus 2 and a new updateDate on both the
     * item and the row; since the load queries accept only deleteStatus 0 or 3, the story is left
     * out of later loads.
     */
    static void writeDeleted(Story item, ObservableEmitter emitter) {
        String where;
        if (item.isLocal()) {
            where = String.format("localId='%s'", item.getLocalId());
        } else {
            where = String.format("id='%s'", item.getId());
        }

        item.setUpdateDate(DateUtils.currentTimeMillis());
        item.setDeleteStatus(2);
        AppDBHelper.getInstance().update("Story",
                "updateDate",
                item.getUpdateDate(),
                "deleteStatus",
                item.getDeleteStatus(),
                where);

        emitter.onNext("");
    }

    /**
     * The emitted value is ignored; two events with codes 1 and 100 are posted on the default bus.
     */
    private static void postRefreshEvents(String data) {
        EventBus.getDefault().post(new Event(1));
        EventBus.getDefault().post(new Event(100));
    }

    public Memento getMemento() {
        return memento;
    }

    /**
     * Returns the current time for a null day; otherwise it returns the given year, month and day
     * combined with the current time of day, because hour, minute and second are not reset.
     */
    public long getDayTimeMillis(com.haibin.calendarview.Calendar calendar) {
        if (calendar == null) {
            return System.currentTimeMillis();
        } else {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.set(java.util.Calendar.YEAR, calendar.getYear());
            cal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
            cal.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
            return cal.getTimeInMillis();
        }
    }
}
