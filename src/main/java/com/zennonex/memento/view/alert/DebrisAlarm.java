/*
 * Posts a reminder notification for a debris entry when the current hour and minute match the hour
 * and minute of its creation timestamp. showAlert checks the time first and then creates one
 * shared NotificationUtils from the first context it receives. It stamps the entry's alert time on
 * an io thread, looks up the related memento, and builds a pending intent that opens the day
 * detail screen with the debris attached. The notifier is held in a static field, so later calls
 * reuse the wrapper built from that first context.
 */
package com.zennonex.memento.view.alert;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.Memento;
import com.zennonex.memento.query.MementoQuery;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public final class DebrisAlarm {
    private static NotificationUtils notifier;

    public static void showAlert(Context context, Debris debris) {
        if (isAlertTime(debris.getCreateDate())) {
            if (notifier == null) notifier = new NotificationUtils(context);
            // The database write is started on an io thread and not awaited, so the notification
            // below may be posted before it finishes.
            updateAlertTime(debris);
            MementoQuery query = new MementoQuery();
            // A memento id of 0 means the entry has no server memento id, so the memento is
            // matched by its local id instead.
            if (debris.getMementoId() == 0) {
                query.setWhere(String.format("localId='%s'", debris.getLocalMementoId()));
            } else {
                query.setWhere(String.format("id='%s'", debris.getMementoId()));
            }
            Memento memento = AppDBHelper.getInstance().queryOne(query);
            Intent intent = new Intent(context, PageDayDetailActivity.class);
            intent.putExtra("debris", debris);
            // The request code is derived from the debris ids, so each entry gets its own pending
            // intent and its extras are kept current.
            int requestCode = String.format("%s/%s", debris.getLocalId(), debris.getId()).hashCode();
            PendingIntent pIntent = PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notifier.showNotification(String.format("日子提醒：%s", debris.getLabel()), debris.getContent(), pIntent);
        }
    }


    private static long lastAlertTime = 0;

    /**
     * Writes the current time to the entry's alertTime column, matching the row by localId for
     * local entries and by id otherwise. The source never emits a value or completes, so the
     * observer exists only to start the subscription.
     */
    private static void updateAlertTime(Debris debris) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (debris.isLocal()) {
                    AppDBHelper.getInstance().update("Debris", "alertTime", System.currentTimeMillis(), String.format("localId='%s'", debris.getLocalId()));
                } else {
                    AppDBHelper.getInstance().update("Debris", "alertTime", System.currentTimeMillis(), String.format("id='%s'", debris.getId()));
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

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
     * Compares only hour of day and minute in the default time zone and ignores the date. A
     * timestamp made at 09:15 on any day matches when DateUtils reports hour 9 and minute 15;
     * minute 16 does not match.
     */
    private static boolean isAlertTime(long alertTime) {
        boolean result = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alertTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int hour2 = DateUtils.getHour();
        int minute2 = DateUtils.getMinute();
        if (hour == hour2) {
            int min = Math.abs(minute2 - minute);
            if (minute2 == minute) {
                result = true;
            }
        }
        return result;
    }

}
