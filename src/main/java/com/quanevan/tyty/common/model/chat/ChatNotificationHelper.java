/*
 * Plugs a caller-supplied notification info provider into the hx SDK helper by overriding
 * getNotificationListener to return the instance given to the constructor.
 */
package com.quanevan.tyty.common.model.chat;

import com.easemob.applib.model.HXNotifier;
import com.easemob.chatui.DemoHXSDKHelper;

public class ChatNotificationHelper extends DemoHXSDKHelper
{
    protected HXNotifier.HXNotificationInfoProvider notificationProvider = null;

    public ChatNotificationHelper(HXNotifier.HXNotificationInfoProvider notificationProvider)
    {
        this.notificationProvider = notificationProvider;
    }

    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener()
    {
        return notificationProvider;
    }
}
