/*
 * Posts notifications on one channel under the id given to the constructor. Because every notify
 * call from an instance reuses that id, each call replaces the notification the instance showed
 * before. The channel is registered in the constructor, so it exists before the first post.
 */
package com.syrifen.cloudcard.api.mpaas;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Shows the push notifications, each under the id it is built with.
 */
public class NotifyUtil {
    private static final String CHANNEL_ID = "push";
    private final Context context;
    private final int notifyId;
    private final NotificationManager manager;

    public NotifyUtil(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later drop notifications posted to an unregistered channel; earlier
        // versions have no channels and the builder ignores the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * A one-line notification that opens pendingIntent when tapped and goes away then.
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker, String title,
                                       String content, boolean sound, boolean vibrate, boolean lights) {
        // Builds the defaults bitmask. For example, sound and lights true with vibrate false gives
        // DEFAULT_SOUND | DEFAULT_LIGHTS, and all false gives 0. On Android 8.0 and later the
        // channel's settings decide sound and vibration instead.
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
                | (lights ? Notification.DEFAULT_LIGHTS : 0);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .build();
        // A notification already showing under notifyId is replaced, not stacked.
        manager.notify(notifyId, notification);
    }
}
