// Stand-in of the Easemob chat SDK's chat manager (com.easemob.chat) for this build: a local in-memory chat store with no server, holding each account's conversations. Logging in opens that account's conversations; a sent message is kept in its conversation and delivered into the conversation of each other member (the receiver, or the group's members), where it waits, unread, until that account logs in. One account is logged in at a time, so nothing arrives while it is, and no events or connection changes are reported.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    static final int ERROR_NOT_LOGGED_IN = -1;
    static final int ERROR_NO_SERVER = -2;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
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
                    conversationOf(message.getTo(), currentUser).addMessage(message.received());
                } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
                    for (String member : group != null ? group.getMembers() : Collections.<String>emptyList()) {
                        if (!member.equals(currentUser)) {
                            conversationOf(member, message.getTo()).addMessage(message.received());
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

    // Nothing arrives for the logged-in account while it is and there is no connection, so no listener is ever called.

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
    }

    public void unregisterEventListener(EMEventListener listener) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
    }

    public void removeConnectionListener(EMConnectionListener listener) {
    }
}
