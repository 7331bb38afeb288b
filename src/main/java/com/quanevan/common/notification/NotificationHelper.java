/*
 * Static helpers that build, show and cancel notifications for a channel described by
 * NotificationChannelConfig. buildNotification first registers the channel on Android O and later.
 * It then returns a builder carrying the config's priority, visibility and vibration, the default
 * sound, and an optional title, text and tap intent. Callers add the icon and any other details
 * and build the notification themselves. showNotification and cancelNotification address
 * notifications by id through the system NotificationManager.
 */
package com.quanevan.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class NotificationHelper
{
    public static NotificationCompat.Builder buildNotification(Context context, NotificationChannelConfig config, CharSequence title, CharSequence text, Intent intent)
    {
        // Channels exist only from API 26; on older versions the priority set below decides how
        // the notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createChannel(context, config);
        }
        // The builder uses the default notification sound, so config.soundUri affects only the
        // channel. setOnlyAlertOnce makes re-posting under the same id update the notification
        // without alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, config.channelId)
                .setPriority(toPriority(config))
                .setVisibility(config.visibility)
                .setVibrate(config.vibrationPattern)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setOnlyAlertOnce(true);
        // A null or empty title or text is left unset.
        if (!TextUtils.isEmpty(title))
        {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(text))
        {
            builder.setContentText(text);
        }
        if (intent!=null){
            // With request code 0 and FLAG_UPDATE_CURRENT, intents that match apart from extras
            // share one PendingIntent, and the newest extras replace the earlier ones.
            // FLAG_IMMUTABLE is added only from API 23, where it exists.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            builder.setContentIntent(contentIntent).setAutoCancel(true);
            // 4 is NotificationManager.IMPORTANCE_HIGH; only at that importance does the tap
            // intent also become the full-screen intent.
            if (4 == config.importance)
            {
                builder.setFullScreenIntent(contentIntent, false);
            }
        }

        return builder;
    }

    /**
     * Maps channel importance to the pre-O priority; IMPORTANCE_DEFAULT and any other value, such
     * as IMPORTANCE_NONE, fall to PRIORITY_DEFAULT.
     */
    private static int toPriority(NotificationChannelConfig config)
    {
        switch (config.importance)
        {
            case NotificationManager.IMPORTANCE_HIGH:
                return NotificationCompat.PRIORITY_HIGH;
            case NotificationManager.IMPORTANCE_LOW:
                return NotificationCompat.PRIORITY_LOW;
            case NotificationManager.IMPORTANCE_MIN:
                return NotificationCompat.PRIORITY_MIN;
            default:
                return NotificationCompat.PRIORITY_DEFAULT;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(Context context, NotificationChannelConfig config)
    {
        NotificationChannel channel = new NotificationChannel(config.channelId, config.channelName, config.importance);
        channel.setDescription(config.description);
        channel.setVibrationPattern(config.vibrationPattern);
        // The channel sound falls back to the system default when soundUri is null, and keeps the
        // new channel's default audio attributes.
        channel.setSound((config.soundUri != null) ? config.soundUri : Settings.System.DEFAULT_NOTIFICATION_URI, channel.getAudioAttributes());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once a channel exists, the system keeps its importance, sound and vibration, so later
        // config changes do not reach a channelId that is already registered.
        manager.createNotificationChannel(channel);
    }

    public static void showNotification(Context context, int id, Notification notification)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same id replaces the earlier notification.
        manager.notify(id, notification);
    }

    public static void cancelNotification(Context context, int id)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
