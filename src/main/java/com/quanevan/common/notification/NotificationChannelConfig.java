package com.quanevan.common.notification;

import android.net.Uri;

import com.quanevan.common.R;

import solid.ren.skinlibrary.apply.SkinFacade;

class NotificationChannelConfig
{
    public String channelId = "MESSAGE";
    public CharSequence channelName = SkinFacade.getSkinString(R.string.button_j_liu);
    /**
     * 3 equals NotificationManager.IMPORTANCE_DEFAULT; toPriority maps it to PRIORITY_DEFAULT.
     */
    public int importance = 3;
    public long[] vibrationPattern;
    public String description;
    public Uri soundUri;
    public int visibility = -1; // Notification.VISIBILITY_SECRET;

    // the arguments are not applied, the field defaults are used
    public NotificationChannelConfig(String channelId, String name, int importance)
    {
    }
}
