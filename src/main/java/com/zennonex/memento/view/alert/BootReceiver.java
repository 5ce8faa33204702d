/*
 * Sets the refresh alarm through AlarmScheduler 30 seconds after any broadcast it receives; the
 * intent's action is not checked.
 */
package com.zennonex.memento.view.alert;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    public BootReceiver() {

    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler.scheduleAlarm(context, 30000);
    }
}
