// Stand-in of the Easemob UI kit's notifier (com.easemob.applib.model) for this build: shows a new message in the status bar with the text the provider gives, and vibrates when the chat options allow it.
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class HXNotifier {

    public interface HXNotificationInfoProvider {
        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        Intent getLaunchIntent(EMMessage message);
    }

    private static final String CHANNEL = "chat";
    private static final int NOTIFICATION_ID = 341;

    private final Context context;
    private final HXNotificationInfoProvider provider;

    public HXNotifier(Context context, HXNotificationInfoProvider provider) {
        this.context = context.getApplicationContext();
        this.provider = provider;
    }

    public void onNewMsg(EMMessage message) {
        // With no provider, this stub posts nothing and does not vibrate. The UI kit instead shows
        // a notification with its own default text.
        if (provider == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        int icon = provider.getSmallIcon(message);
        Intent intent = provider.getLaunchIntent(message);
        Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(provider.getTitle(message))
                .setContentText(provider.getDisplayedText(message))
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        viberateAndPlayTone(message);
    }

    /**
     * Despite its name, this stub only vibrates and plays no tone, unlike the UI kit, which also
     * plays the notification ringtone.
     */
    public void viberateAndPlayTone(EMMessage message) {
        if (!EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate()) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
    }
}
