/*
 * Base for one chat target named by receiver; subclasses supply the message and conversation types
 * and the call that pages older messages from the local store. The conversation field stays null
 * until loadConversation or loadHistory fetches it from EMChatManager and marks its messages read,
 * so addMessage must come after one of them.
 */
package com.quanevan.chat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

public abstract class ChatConversation {
    protected String receiver;
    public EMConversation conversation;

    public String getReceiver() {
        return receiver;
    }

    abstract String getTitle();

    public ChatConversation(String receiver) {
        this.receiver = receiver;
    }

    public void addMessage(EMMessage message) {
        conversation.addMessage(message);
    }

    public void clear() {
        EMChatManager.getInstance().clearConversation(receiver);
    }

    public void loadConversation() {
        conversation = EMChatManager.getInstance().getConversationByType(receiver, getConversationType());
        conversation.markAllMessagesAsRead();
    }

    /**
     * New outgoing messages are already addressed to receiver with this session's chat type.
     */
    public EMMessage createMessage(EMMessage.Type type) {
        EMMessage message = EMMessage.createSendMessage(type);
        message.setChatType(getChatType());
        message.setReceipt(receiver);
        return message;
    }

    public abstract EMMessage.ChatType getChatType();

    abstract boolean hasConversation();


    abstract EMConversation.EMConversationType getConversationType();

    abstract List<EMMessage> loadMoreFromDb(String msgId, int pageSize);

    public void loadHistory(int size) {
        conversation = EMChatManager.getInstance().getConversationByType(receiver, getConversationType());
        conversation.markAllMessagesAsRead();
        List<EMMessage> allMessages = conversation.getAllMessages();
        int msgCount = allMessages != null ? allMessages.size() : 0;
        // Loads only when the store holds more than memory and memory is short of size: with 5 in
        // memory, 30 stored and size 20, 15 older messages are requested before the oldest
        // in-memory id; with none in memory the id is null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < size) {
            String msgId = null;
            if (allMessages != null && allMessages.size() > 0) {
                msgId = allMessages.get(0).getMsgId();
            }
            loadMoreFromDb(msgId, size - msgCount);
        }
    }
}
