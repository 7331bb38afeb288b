// Stand-in of the Easemob chat SDK's chat manager (com.easemob.chat) for this build: a local in-memory chat store with no server. Logging in opens the store for that user; a sent message is kept in its conversation and read back from there; nothing is delivered or received, so no events or connection changes are reported.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    static final int ERROR_NOT_LOGGED_IN = -1;
    static final int ERROR_NO_SERVER = -2;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** There is no server to check the password against: the store is opened for this user. */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = username;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
        conversations.clear();
    }

    public void logout(EMCallBack callback) {
        logout();
        callback.onSuccess();
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Nicknames are shown by the server to others; with no server there is no one to show it to. */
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
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation != null) {
            conversation.clear();
        }
        return conversation != null;
    }

    /** Every conversation is already in memory. */
    public void loadAllConversations() {
    }

    /** Keeps the message in the receiver's conversation of the logged-in user. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            if (currentUser == null) {
                message.status = EMMessage.Status.FAIL;
                message.error = ERROR_NOT_LOGGED_IN;
            } else {
                message.setFrom(currentUser);
                getConversation(message.getTo()).addMessage(message);
                message.status = EMMessage.Status.SUCCESS;
            }
        }
        if (message.status == EMMessage.Status.SUCCESS) {
            callback.onSuccess();
        } else {
            callback.onError(message.error, "not logged in to the chat store");
        }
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
        conversations.remove(roomId);
    }

    // Nothing arrives here and there is no connection, so no listener is ever called.

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
    }

    public void unregisterEventListener(EMEventListener listener) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
    }

    public void removeConnectionListener(EMConnectionListener listener) {
    }
}
