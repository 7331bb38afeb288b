// Stand-in of the Easemob UI kit's SDK helper base (com.easemob.applib.controller) for this build: the one helper instance, its notifier and settings, over the local chat store.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.util.PathUtil;

public abstract class HXSDKHelper {

    private static HXSDKHelper instance;

    private final HXSDKModel model = new HXSDKModel();
    private HXNotifier notifier;

    protected HXSDKHelper() {
        instance = this;
    }

    public static HXSDKHelper getInstance() {
        return instance;
    }

    public synchronized boolean onInit(Context context) {
        PathUtil.getInstance().initDirs(context);
        notifier = new HXNotifier(context, getNotificationListener());
        return true;
    }

    /** The text for message notifications; none unless a subclass gives one. */
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public HXSDKModel getModel() {
        return model;
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void addEMEventListener(EMEventListener listener) {
        EMChatManager.getInstance().registerEventListener(listener, EMNotifierEvent.Event.values());
    }
}
