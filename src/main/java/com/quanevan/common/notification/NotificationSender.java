/*
 * Posts a message notification. send builds a channel config and lets NotificationHelper prepare
 * the builder. It then adds the ticker, the small icon and a timestamp from the server clock, and
 * shows the notification under notifyId. The config is stored in a field and replaced on every
 * send.
 */
package com.quanevan.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quanevan.common.R;
import com.quanevan.common.app.AppContext;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NotificationSender
{
    private NotificationChannelConfig config;

    /**
     * 发送通知
     *
     * @param context
     * @param notifyId 通知的id，用于更新和删除
     * @param title    标题
     * @param text     内容
     * @param intent   点击通知后，跳转的页面
     */
    public void send(Context context, int notifyId, String title, String text,String ticker, Intent intent, int iconId)
    {
        int priority;
        // Both branches pass their importance to a constructor that does not apply it, so the
        // config used is the same either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            priority = NotificationManager.IMPORTANCE_DEFAULT;
            config = new NotificationChannelConfig("MESSAGE", SkinFacade.getSkinString(R.string.button_j_liu), priority);
        } else {
            priority = NotificationManager.IMPORTANCE_NONE;
            config = new NotificationChannelConfig("MESSAGE", SkinFacade.getSkinString(R.string.button_j_liu), priority);
        }

        NotificationCompat.Builder builder = NotificationHelper.buildNotification(context, config, title, text, intent);
        builder.setTicker(ticker);
        // buildWithIcon sets the small icon before build, because Android will not post a
        // notification without one.
        NotificationHelper.showNotification(context, notifyId, buildWithIcon(builder, iconId));
    }

    private Notification buildWithIcon(NotificationCompat.Builder builder, int iconId)
    {
        builder.setSmallIcon(iconId).
                setWhen(AppContext.instance.serverClock.getServerTime());
        return builder.build();
    }
}
