/*
 * Checks that the boot broadcast restores the reminder alarm. The alarm the Application set at
 * start is cancelled to act as the reboot, and ACTION_BOOT_COMPLETED is sent. The alarm scheduled
 * afterwards must carry the refresh action and fire within about half a minute.
 */
package com.zennonex.memento.view.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennonex.memento.app.MementoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A reboot loses the alarms; BootReceiver, from the manifest, sets the reminder alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void afterBootTheReminderAlarmIsSetAgain() {
        MementoApplication app = MementoApplication.getInstance();
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        // The alarm the Application set is gone after the reboot.
        manager.cancel(alarms.peekNextScheduledAlarm().operation);
        // Null here shows that no other alarm was pending, so any alarm found after the broadcast
        // came from the boot receiver.
        assertNull(alarms.peekNextScheduledAlarm());

        // The broadcast goes through the manifest's receivers, so BootReceiver is reached the way
        // it is after a real boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the receiver call that the broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals("AlertReceiver_BROADCAST_REFRESH", shadowOf(alarm.operation).getSavedIntent().getAction());
        long inMillis = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // More than 25 s and at most 30 s ahead: a 30-second alarm read after up to 5 s of test
        // time still passes.
        assertTrue(String.valueOf(inMillis), inMillis > 25_000 && inMillis <= 30_000);
    }
}
