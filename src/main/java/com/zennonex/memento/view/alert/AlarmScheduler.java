/*
 * Sets one exact wake-up alarm that broadcasts the "AlertReceiver_BROADCAST_REFRESH" action after
 * a delay, replacing any alarm set earlier through this class. The AlarmManager is looked up once
 * and kept in a static field, and the scheduling call used depends on the Android version.
 */
package com.zennonex.memento.view.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class AlarmScheduler {

    private static AlarmManager alarmManager;
    
    public static void scheduleAlarm(Context context, int delayMillis) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmManager != null) {
            Intent intent = new Intent();
            intent.setAction("AlertReceiver_BROADCAST_REFRESH");
            // The same action, request code 0 and no extras give an equal PendingIntent each time,
            // so cancel removes the alarm set by a previous call.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.cancel(pendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The trigger time is based on wall-clock time; a delay of zero or less gives a
                // time already past, which the system delivers right away.
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + delayMillis, pendingIntent), pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + delayMillis,
                            pendingIntent);

                } else {
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + delayMillis,
                            pendingIntent);
                }
            }
        }

    }
}
