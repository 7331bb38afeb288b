/*
 * One-to-one chat session: the conversation always counts as present, the title is empty, and
 * older messages are paged with the single-chat loader.
 */
package com.quanevan.chat;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

public class SingleChatSession extends ChatConversation {
    public SingleChatSession(String receiver) {
        super(receiver);
    }

    @Override
    public EMMessage.ChatType getChatType() {
        return EMMessage.ChatType.Chat;
    }

    @Override
    EMConversation.EMConversationType getConversationType() {
        return EMConversation.EMConversationType.Chat;
    }

    @Override
    List<EMMessage> loadMoreFromDb(String msgId, int pageSize) {
        return conversation.loadMoreMsgFromDB(msgId, pageSize);
    }

    @Override
    String getTitle() {
        return "";
    }

    @Override
    boolean hasConversation() {
        return true;
    }
}
