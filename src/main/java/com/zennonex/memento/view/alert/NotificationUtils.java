/*
 * Wraps a context to post notifications, choosing the builder by platform level. On Android O and
 * later, showNotification registers the "memento_day" channel at high importance and builds a
 * platform notification on that channel; older releases use the support-library compat builder.
 * Both paths set the same title, text, tap intent, maximum priority, vibration pattern, launcher
 * icon and auto-cancel. Each notification is posted under a random id, so a new one is added
 * rather than an earlier one replaced.
 */
package com.zennonex.memento.view.alert;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zennonex.memento.R;

import java.util.Random;

public class NotificationUtils extends ContextWrapper {
    private NotificationManager manager;

    public NotificationUtils(Context context) {
        super(context);
    }

    /**
     * 创建通知通道
     */
    @SuppressLint("NewApi")
    public void createChannel() {
        // Creating a channel whose id already exists does not reset its user-chosen settings, so
        // calling this before every notification only ensures the channel exists.
        NotificationChannel channel = new NotificationChannel(
                "memento_day", "memento_day_notification", NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 获取通知管理
     */
    private NotificationManager getNotificationManager() {
        // The system service is fetched on first use and cached for later calls.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * 高版本建立消息通知
     */
    @SuppressLint("NewApi")
    public Notification.Builder buildNotification(String title, String content, PendingIntent pIntent) {
        // The channel id must match the one registered in createChannel, or the notification is
        // not shown on O and later. The vibration pattern waits 1000 ms, vibrates 500 ms, then
        // stays off for 2000 ms.
        return new Notification.Builder(getApplicationContext(), "memento_day")
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{1000, 500, 2000})
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
    }

    /**
     * 低版本创建消息通知
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String content, PendingIntent pIntent) {
        // This path uses maximum priority, matching the Android O path.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{1000, 500, 2000})
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
    }

    /**
     * 发送通知
     */
    public void showNotification(String title, String content, PendingIntent pIntent) {
        // Notification channels exist only from API 26, so older releases skip channel creation
        // and use the compat builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            Notification notification = buildNotification(title, content, pIntent).build();
            // Because each call picks a random id, repeated alerts stack up; only an id collision
            // would replace an earlier notification.
            getNotificationManager().notify(new Random().nextInt(), notification);
        } else {
            Notification notification = buildCompatNotification(title, content, pIntent).build();
            getNotificationManager().notify(new Random().nextInt(), notification);
        }
    }
}
