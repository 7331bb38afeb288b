/*
 * Holds the channel settings that NotificationHelper uses both to create the Android notification
 * channel and to set matching priority, visibility and vibration on each notification.
 */
package com.quanevan.common.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;

import com.quanevan.common.R;

import solid.ren.skinlibrary.apply.SkinFacade;

class NotificationChannelConfig
{
    public String channelId = "MESSAGE";
    public CharSequence channelName = SkinFacade.getSkinString(R.string.button_j_liu);
    /**
     * toPriority maps IMPORTANCE_DEFAULT to PRIORITY_DEFAULT.
     */
    public int importance = NotificationManager.IMPORTANCE_DEFAULT;
    public long[] vibrationPattern;
    public String description;
    public Uri soundUri;
    /**
     * VISIBILITY_SECRET keeps the notification off a secure lock screen.
     */
    public int visibility = Notification.VISIBILITY_SECRET;

    // the arguments are not applied, the field defaults are used
    public NotificationChannelConfig(String channelId, String name, int importance)
    {
    }
}
