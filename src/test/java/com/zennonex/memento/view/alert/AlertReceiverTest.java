/*
 * Drives the reminder chain end to end on Robolectric: the splash starts the app and its database,
 * the background sync makes the guest's data, and two reminder days are inserted for the current
 * minute. The test then fires the first alarm, waits for the notifications, checks what they show
 * and what they open, and checks the next alarm. Its idleUntil helper is also used by
 * NoReminderAlarmTest.
 */
package com.zennonex.memento.view.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.view.detail.day.PageDayDetailActivity;
import com.zennonex.memento.view.splash.SplashActivity;
import com.zennonex.memento.view.sync.SyncBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The reminder chain: the alarm the Application sets fires AlertReceiver, which finds the day due
 * now, has DebrisAlarm post its notification (opening PageDayDetailActivity) and sets the next alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {

    /** Idles the main looper in short steps until the condition holds (the query runs on RxJava's io thread). */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each idling the looper and sleeping 20 ms, so the wait gives up
        // after about two seconds of sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a result reached on the last round
        // still counts.
        return done.getAsBoolean();
    }

    @Test
    public void aDayDueNowFiresItsNotificationAndTheNextAlarmIsSet() throws InterruptedException {
        // The reminder matches on hour and minute: start well inside a minute.
        while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
            Thread.sleep(500);
        }
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AppDBHelper db = AppDBHelper.getInstance();
        // The Debris table is created off the main thread during the splash, so the inserts below
        // must wait for it.
        assertTrue(idleUntil(() -> db.tableExists(db.getTableName(Debris.class))));
        // The background sync makes the guest's welcome data, copying its cover from the assets.
        Robolectric.buildIntentService(SyncBackgroundService.class,
                new Intent(MementoApplication.getInstance(), SyncBackgroundService.class)).create().handleIntent();
        // handleIntent runs the service's work on the test thread, so the copied cover is already
        // there when this check runs.
        assertTrue(new File(MementoApplication.getInstance().getFilesDir(), "image_cache/system_memento_splash.jpeg").isFile());

        // Both days are marked as reminders and created now; the test relies on this to make them
        // due in the current hour and minute.
        Debris debris = new Debris();
        debris.setUid(SettingsStore.getInstance().getUser().getUid());
        debris.setLocalId(UUID.randomUUID().toString());
        debris.setLocalMementoId(UUID.randomUUID().toString());
        debris.setLabel("Call mum");
        debris.setContent("Her birthday");
        debris.setBackgroundColor("ffffff");
        debris.setIsAlert(1);
        debris.setCreateDate(System.currentTimeMillis());
        db.insert(debris);
        // A second day with the same user and memento makes two reminders due at once; it has no
        // content.
        Debris second = new Debris();
        second.setUid(debris.getUid());
        second.setLocalId(UUID.randomUUID().toString());
        second.setLocalMementoId(debris.getLocalMementoId());
        second.setLabel("Pay rent");
        second.setBackgroundColor("ffffff");
        second.setIsAlert(1);
        second.setCreateDate(System.currentTimeMillis());
        db.insert(second);

        MementoApplication app = MementoApplication.getInstance();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Until it is fired, the only scheduled alarm is the one set when the Application started.
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertNotNull("the Application sets the first alarm", first);
        alarms.fireAlarm(first);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The receiver queries on RxJava's io thread, so the notifications only appear after the
        // looper has run its results.
        assertTrue(idleUntil(() -> notifications.getAllNotifications().size() >= 2));
        // Each of the two days due at once opens its own day.
        for (Notification each : notifications.getAllNotifications()) {
            // Matching each title to the Debris in its own content intent shows that each
            // notification carries its own day and not one shared intent.
            Debris opened = (Debris) shadowOf(each.contentIntent).getSavedIntent().getSerializableExtra("debris");
            assertEquals(each.extras.getString(Notification.EXTRA_TITLE), "日子提醒：" + opened.getLabel());
        }
        // The order of the notifications is not fixed, so the first day's notification is picked
        // by its title.
        Notification notification = notifications.getAllNotifications().stream()
                .filter(n -> "日子提醒：Call mum".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals("日子提醒：Call mum", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Her birthday", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PageDayDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(debris.getLocalId(), ((Debris) open.getSerializableExtra("debris")).getLocalId());
        // The detail screen built with this intent stays open.
        assertFalse(Robolectric.buildActivity(PageDayDetailActivity.class, open).setup().get().isFinishing());

        // The day is due this minute, so the next alarm is a minute away.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull(next);
        long inMillis = next.getTriggerAtMs() - System.currentTimeMillis();
        // A trigger 50 to 60 seconds ahead allows up to ten seconds between setting the alarm and
        // this check.
        assertTrue(String.valueOf(inMillis), inMillis > 50_000 && inMillis <= 60_000);
        // The fired day's alert time is written to its row in the background, so the test waits
        // for it instead of reading it once.
        assertTrue(idleUntil(() -> ((Debris) db.queryOne(Debris.class,
                "localId='" + debris.getLocalId() + "'")).getAlertTime() > 0));
    }
}
