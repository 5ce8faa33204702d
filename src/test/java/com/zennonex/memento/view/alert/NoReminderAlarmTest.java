/*
 * Checks where the next alarm goes when no reminder exists. The test starts the app through the
 * splash, waits for the Debris table, and fires the first alarm. It then waits until a different
 * alarm is scheduled and compares its trigger time of day with a fixed value.
 */
package com.zennonex.memento.view.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.view.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The reminder chain with no reminders set. A class of its own: AlarmScheduler keeps the first
 * AlarmManager it is given for the life of the process, and each test class runs in its own.
 */
@RunWith(RobolectricTestRunner.class)
public class NoReminderAlarmTest {

    @Test
    public void withNoRemindersTheNextAlarmIsSetForJustAfterMidnight() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // This reuses AlertReceiverTest's wait, which returns false if the table never shows up.
        assertTrue(AlertReceiverTest.idleUntil(() -> db.tableExists(db.getTableName(Debris.class))));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) MementoApplication.getInstance()
                .getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // With no Debris rows inserted, firing this alarm finds no day due.
        alarms.fireAlarm(first);

        Calendar at = Calendar.getInstance();
        assertTrue(AlertReceiverTest.idleUntil(() -> {
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            // No alarm, or the same one that was just fired, means the receiver has not set the
            // next alarm yet.
            if (next == null || next == first) {
                return false;
            }
            // Recording the trigger inside the condition keeps the alarm that ended the wait.
            at.setTimeInMillis(next.getTriggerAtMs());
            return true;
        }));
        // The trigger is read in local time and compared down to the second.
        assertEquals("00:00:13", String.format("%02d:%02d:%02d", at.get(Calendar.HOUR_OF_DAY),
                at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
    }
}
