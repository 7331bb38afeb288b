package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.DemoHXSDKHelper;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.chat.ChatHistoryCache;
import com.quanevan.tyty.common.model.chat.ChatHistoryItem;
import com.quanevan.tyty.common.provider.table.eChatType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatReminder {

    public ChatHistoryCache chatCache;
    private BadgeManager host;
    private ReminderSource countSource;
    private EMEventListener listener;
    private ArrayList<WeakReference<TextView>> views;

    public ChatReminder(BadgeManager manager) {
        this.chatCache = new ChatHistoryCache();
        this.countSource = new ChatConversationReminderSource();
        this.views = new ArrayList<WeakReference<TextView>>();
        this.host = manager;
    }

    public void bindView(TextView view, String id, boolean link, boolean remove) {
        host.bindView(view, id, link, remove, this.countSource);
    }

    public void registerView(final TextView view) {
        this.views.add(new WeakReference<TextView>(view));
        this.pruneViews();
        chatCache.load(new FinishListener() {
            @Override
            public void onFinish(Object result) {
                handleItems((ArrayList<ChatHistoryItem>) result);
            }

            public void handleItems(ArrayList<ChatHistoryItem> items) {
                if (items != null) {
                    for (ChatHistoryItem hi : items) {
                        bindView(view, hi.hxUsername, false, true);
                    }

                }
            }
        });
    }

    public void refreshKey(String key) {
        for (WeakReference<TextView> wrtv : this.views) {
            TextView tv = wrtv.get();
            if (tv != null) {
                bindView(tv, key, false, true);
            }
        }
    }

    public void addUser(SUser user) {
        if (!chatCache.hasChat(eChatType.chatUser, user.userId)) {
            chatCache.recordUserChat(user);
        }
        this.pruneViews();
        this.refreshKey(user.hxUsername);
    }

    public void pruneViews() {
        for (int i = 0; i < this.views.size(); ) {
            WeakReference<TextView> wrv = this.views.get(i);
            TextView tv = wrv.get();
            if (tv == null) {
                this.views.remove(i);
            } else {
                i++;
            }
        }
    }

    public int getCount(String key) {
        int count = host.getCount(key);
        if (count == -1) {
            // the manager has no count for this key, so ask the chat source
            count = this.countSource.getCount(key);
        }
        return count;
    }

    public void clearKey(final String key) {
        host.refreshKey(key);
    }

    @SuppressWarnings("unchecked")
    private void registerListener() {
        listener = new EMEventListener() {

            @Override
            public void onEvent(EMNotifierEvent event) {
                switch (event.getEvent()) {
                    case EventNewMessage:
                        EMMessage message = (EMMessage) event.getData();
                        handleMessage(message);
                        break;
                    case EventOfflineMessage:
                        List<EMMessage> offlineMessages = (List<EMMessage>) event.getData();
                        if (offlineMessages != null) {
                            for (EMMessage offline : offlineMessages) {
                                handleMessage(offline);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        };
        DemoHXSDKHelper.getInstance().addEMEventListener(listener);
    }

    private void handleMessage(EMMessage message) {
        String from = null;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            from = message.getTo();
        } else {
            from = message.getFrom();
            refreshKey(from);
            AppGlobals.runtimeConfig.diskCache.fetchByHxId(from, new FinishListener() {
                @Override
                public void onFinish(Object result) {
                    handleUser((SUser) result);
                }

                public void handleUser(SUser user) {
                    if (user != null) {
                        chatCache.recordUserChat(user);
                    }
                }
            });
        }

        // Regardless here we tell the badge manager to refresh
        host.refreshCount(from);
    }

    public void startListening() {
        registerListener();
    }
}
