/*
 * Handles the refresh alarm. Each broadcast may refresh the home-screen widgets, then on a
 * background thread loads the current user's reminder entries, schedules the next alarm and emits
 * each entry due today that has not alerted today. Emitted entries reach DebrisAlarm.showAlert on
 * the main thread. The only shared state is lastRefreshTime, which throttles widget refreshes
 * across broadcasts in one process.
 */
package com.zennonex.memento.view.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.query.DebrisQuery;
import com.zennonex.memento.util.CountdownUtils;
import com.zennonex.memento.util.CurrentUser;
import com.zennonex.memento.view.desktop.DayWidgetUpdater;
import com.zennonex.memento.view.desktop.StoryWidgetUpdater;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class AlertReceiver extends BroadcastReceiver {

    /**
     * Zero until the first broadcast after the process starts; being static, it resets whenever
     * the process is recreated.
     */
    public static long lastRefreshTime = 0;
    public AlertReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshIfDue(context);
        subscribeDebris();
    }

    /**
     * 凌晨0:00-0:02 或 上一次刷新到现在已过十分钟
     * 刷新主屏Widget
     */
    private static void refreshIfDue(Context context) {
        Calendar now = Calendar.getInstance();
        int min = now.get(Calendar.MINUTE);
        // Minutes 0, 1 and 2 after midnight refresh on every broadcast regardless of the timer:
        // 00:02:59 still matches, while 00:03:00 does not.
        if(now.get(Calendar.HOUR_OF_DAY) == 0 && min <= 2) {
            lastRefreshTime = System.currentTimeMillis();
            StoryWidgetUpdater.updateAll(context);
            DayWidgetUpdater.updateAll(context);
        } else {
            long now2 = System.currentTimeMillis();
            // The first broadcast outside that window only starts the timer. Later ones refresh
            // once 600,000 ms have passed, so after a refresh at 10:00:00 a broadcast at 10:09:59
            // is skipped and one at 10:10:00 refreshes.
            if(lastRefreshTime == 0) {
                lastRefreshTime = now2;
            } else  if(now2 - lastRefreshTime >= 10 * 60 * 1000){
                lastRefreshTime = now2;
                StoryWidgetUpdater.updateAll(context);
                DayWidgetUpdater.updateAll(context);
            }
        }
    }

    /**
     * Picks the earliest time of day, at or after the current minute, among entries due today that
     * have not alerted today, and sets the alarm for it. If none qualify, the alarm goes to about
     * 00:00:13 tomorrow. Only the hour and minute of createDate are used, applied to today's date.
     */
    private static void scheduleNextAlert(List<Debris> debrisList) {
        if(debrisList != null) {
            Calendar myCal = Calendar.getInstance();
            int year = myCal.get(Calendar.YEAR);
            int month = myCal.get(Calendar.MONTH);
            int day = myCal.get(Calendar.DATE);
            int hour = myCal.get(Calendar.HOUR_OF_DAY);
            int minute = myCal.get(Calendar.MINUTE);
            long createDate = 0;
            // myCal is reused inside the loop, so afterwards it no longer holds the current time;
            // the branches below reset it before use.
            for (Debris debris : debrisList) {
                long alertTime = debris.getAlertTime();
                if(alertTime != 0) {
                    myCal.setTimeInMillis(alertTime);
                    int year2 = myCal.get(Calendar.YEAR);
                    int month2 = myCal.get(Calendar.MONTH);
                    int day2 = myCal.get(Calendar.DATE);
                    if (year == year2 && month == month2 && day == day2) {
                        continue;
                    }
                }

                if(CountdownUtils.getRemainingDays(debris) == 0) {
                    myCal.setTimeInMillis(debris.getCreateDate());
                    int hour2 = myCal.get(Calendar.HOUR_OF_DAY);
                    int minute2 = myCal.get(Calendar.MINUTE);
                    // Entries whose time of day is earlier than now are passed over. Among the
                    // rest, createDate keeps the smallest hour and minute, and on an exact tie the
                    // one seen first stays.
                    if(hour2 > hour || (hour2 == hour && minute2 >= minute)) {
                        if (createDate == 0) {
                            createDate = debris.getCreateDate();
                        } else {
                            myCal.setTimeInMillis(createDate);
                            int hour3 = myCal.get(Calendar.HOUR_OF_DAY);
                            int minute3 = myCal.get(Calendar.MINUTE);
                            if (hour3 == hour2) {
                                if (minute3 > minute2) {
                                    createDate = debris.getCreateDate();
                                }
                            } else if (hour3 > hour2) {
                                createDate = debris.getCreateDate();
                            }
                        }
                    }
                }
            }
            if(createDate == 0) {
                // Uses tomorrow's date with hour and minute zeroed and second 13; the delay stays
                // under about 86,400,000 ms, which fits in an int. From 15:40:00 the delay is
                // about 30,013,000 ms, or 8 h 20 min 13 s.
                myCal.setTimeInMillis(System.currentTimeMillis() + 24*60*60*1000);
                myCal.set(Calendar.MINUTE, 0);
                myCal.set(Calendar.HOUR_OF_DAY,0);
                myCal.set(Calendar.SECOND,13);
                int delay = (int) (myCal.getTimeInMillis() - System.currentTimeMillis());
                AlarmScheduler.scheduleAlarm(MementoApplication.getInstance(), delay);
            } else {
                myCal.setTimeInMillis(createDate);
                int hour2 = myCal.get(Calendar.HOUR_OF_DAY);
                int minute2 = myCal.get(Calendar.MINUTE);
                // myCal2 starts from now, so only hour and minute change and the current seconds
                // carry over. From 14:05, an entry at 14:30 gives a delay of 1,500,000 ms.
                Calendar myCal2 = Calendar.getInstance();
                myCal2.set(Calendar.HOUR_OF_DAY, hour2);
                myCal2.set(Calendar.MINUTE, minute2);
                long alert = myCal2.getTimeInMillis();
                // When the chosen minute is the current one, the computed delay would be near
                // zero, so the next check is set one minute later instead.
                if(hour2 == hour && minute2 == minute) {
                    AlarmScheduler.scheduleAlarm(MementoApplication.getInstance(), 60 * 1000);
                } else {
                    int delay = (int) (alert - System.currentTimeMillis());
                    AlarmScheduler.scheduleAlarm(MementoApplication.getInstance(), delay);
                }
            }
        }
    }

    private static void subscribeDebris() {
        // The query runs on an io thread and each emitted entry is shown on the main thread.
        Observable.create(AlertReceiver::emitDueDebris)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Debris>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Debris debris) {
                        showDebris(debris);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                    public void showDebris(Debris obj){
                        DebrisAlarm.showAlert(MementoApplication.getInstance(), obj);
                    }
                });
    }

    static void emitDueDebris(ObservableEmitter<Debris> emitter) {
        //查找创建时间为当天,但没提醒的碎片
        String where = String.format("uid='%s' and isAlert='1' and (deleteStatus='%s' or deleteStatus='%s')", CurrentUser.getUser().getUid(), 0, 3);
        DebrisQuery query = new DebrisQuery();
        query.setWhere(where).setOrderBy("createDate").setOrderDirection("DESC");
        List<Debris> debrisList = AppDBHelper.getInstance().query(query);
        // Runs first so the next alarm is set even if showing an alert fails, and also with no
        // entries, so the chain and its widget refreshes go on.
        scheduleNextAlert(debrisList);
        if(debrisList != null && debrisList.size() != 0) {

            Calendar myCal = Calendar.getInstance();
            int year = myCal.get(Calendar.YEAR);
            int month = myCal.get(Calendar.MONTH);
            int day = myCal.get(Calendar.DATE);
            for (Debris debris : debrisList) {
                long alertTime = debris.getAlertTime();
                // An entry whose alertTime falls on today's date is skipped, the same test
                // scheduleNextAlert uses, so the alarm and the emitted entries agree.
                if(alertTime != 0) {
                    myCal.setTimeInMillis(alertTime);
                    int year2 = myCal.get(Calendar.YEAR);
                    int month2 = myCal.get(Calendar.MONTH);
                    int day2 = myCal.get(Calendar.DATE);
                    if (year == year2 && month == month2 && day == day2) {
                        continue;
                    }
                }

                // Only entries for which CountdownUtils reports zero remaining days are emitted.
                if(CountdownUtils.getRemainingDays(debris) == 0) {
                    emitter.onNext(debris);
                }
            }
        }
    }
}
