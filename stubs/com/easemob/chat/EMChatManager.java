// Stand-in of the Easemob chat SDK's chat manager (com.easemob.chat) for this build: a local in-memory chat store with no server, holding each account's conversations. Logging in opens that account's conversations; a sent message is kept in its conversation and delivered into the conversation of each other member (the receiver, or the group's members), where it waits, unread, until that account logs in; then, as the IM service does, the messages that came while it was away reach its event listeners as one offline-message event. One account is logged in at a time, so nothing else arrives while it is, and no connection changes are reported.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    static final int ERROR_NOT_LOGGED_IN = -1;
    static final int ERROR_NO_SERVER = -2;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    /** The messages that came for each account while it was away, until it logs in. */
    private final Map<String, List<EMMessage>> offline = new HashMap<>();
    /** The event listeners, with the events each registered for. */
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** There is no server to check the password against: the store is opened for this user, and what came while he was away is told. */
    public void login(String username, String password, EMCallBack callback) {
        List<EMMessage> arrived;
        synchronized (this) {
            currentUser = username;
            arrived = offline.remove(username);
        }
        callback.onSuccess();
        if (arrived != null) {
            tell(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, arrived));
        }
    }

    /** The account's conversations stay in the store, as in the SDK's local database. */
    public synchronized void logout() {
        currentUser = null;
    }

    public void logout(EMCallBack callback) {
        logout();
        callback.onSuccess();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Nicknames are kept by the server, which isn't here: others see the nick that the app's backend gave the account (UserUtils). */
    public boolean updateCurrentUserNick(String nick) {
        return false;
    }

    /** Never connected: there is no chat server here. */
    public boolean isConnected() {
        return false;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public synchronized EMConversation getConversation(String username) {
        return getConversationByType(username, EMConversation.EMConversationType.Chat);
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversationOf(currentUser, username);
    }

    /** The account's conversations with users, groups and rooms. */
    private Map<String, EMConversation> conversationsOf(String account) {
        Map<String, EMConversation> conversations = accounts.get(account);
        if (conversations == null) {
            conversations = new HashMap<>();
            accounts.put(account, conversations);
        }
        return conversations;
    }

    /** The account's conversation with a user, group or room, made when first asked for. */
    private EMConversation conversationOf(String account, String username) {
        Map<String, EMConversation> conversations = conversationsOf(account);
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversationsOf(currentUser).get(username);
        if (conversation != null) {
            conversation.clear();
        }
        return conversation != null;
    }

    /** Every conversation is already in memory. */
    public void loadAllConversations() {
    }

    /**
     * Keeps the message in the receiver's conversation of the logged-in user and delivers it: a chat message into the
     * receiver's conversation with the sender, a group message into each other member's conversation of the group.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            if (currentUser == null) {
                message.status = EMMessage.Status.FAIL;
                message.error = ERROR_NOT_LOGGED_IN;
            } else {
                message.setFrom(currentUser);
                getConversation(message.getTo()).addMessage(message);
                message.status = EMMessage.Status.SUCCESS;
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    deliver(message.getTo(), currentUser, message.received());
                } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
                    for (String member : group != null ? group.getMembers() : Collections.<String>emptyList()) {
                        if (!member.equals(currentUser)) {
                            deliver(member, message.getTo(), message.received());
                        }
                    }
                }
            }
        }
        if (message.status == EMMessage.Status.SUCCESS) {
            callback.onSuccess();
        } else {
            callback.onError(message.error, "not logged in to the chat store");
        }
    }

    /** Puts the message into the account's conversation with the user or group, to be told when the account logs in. */
    private void deliver(String account, String username, EMMessage message) {
        conversationOf(account, username).addMessage(message);
        List<EMMessage> waiting = offline.get(account);
        if (waiting == null) {
            waiting = new ArrayList<>();
            offline.put(account, waiting);
        }
        waiting.add(message);
    }

    /** No attachment is on a server here to fetch. */
    public void asyncFetchMessage(EMMessage message) {
        message.status = EMMessage.Status.FAIL;
        message.error = ERROR_NO_SERVER;
        if (message.getBody() instanceof FileMessageBody) {
            EMCallBack callback = ((FileMessageBody) message.getBody()).downloadCallback;
            if (callback != null) {
                callback.onError(ERROR_NO_SERVER, "no chat server to fetch the attachment from");
            }
        }
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /** The sender of a message is never on this store, so there is no one to tell. */
    public void ackMessageRead(String from, String msgId) {
    }

    /** Opens the room in the local store. */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        getConversationByType(roomId, EMConversation.EMConversationType.ChatRoom);
        callback.onSuccess(new EMChatRoom(roomId));
    }

    public synchronized void leaveChatRoom(String roomId) {
        conversationsOf(currentUser).remove(roomId);
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners registered for the event. */
    private void tell(EMNotifierEvent event) {
        List<EMEventListener> told = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(event.getEvent())) {
                    told.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : told) {
            listener.onEvent(event);
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
    }

    public void removeConnectionListener(EMConnectionListener listener) {
    }
}
