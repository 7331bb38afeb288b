/*
 * Chat-room session whose public chatRoom is assigned from outside; until then hasConversation is
 * false and the title falls back to the receiver id. Older messages are paged with the
 * group-message loader.
 */
package com.quanevan.chat;

import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

public class ChatRoomSession extends ChatConversation {
    public EMChatRoom chatRoom;

    public ChatRoomSession(String receiver) {
        super(receiver);
    }

    @Override
    boolean hasConversation() {
        return chatRoom != null;
    }

    @Override
    public EMMessage.ChatType getChatType() {
        return EMMessage.ChatType.ChatRoom;
    }

    @Override
    EMConversation.EMConversationType getConversationType() {
        return EMConversation.EMConversationType.ChatRoom;
    }

    @Override
    List<EMMessage> loadMoreFromDb(String msgId, int pageSize) {
        return conversation.loadMoreGroupMsgFromDB(msgId, pageSize);
    }

    @Override
    String getTitle() {
        return chatRoom != null ? chatRoom.getName() : receiver;
    }
}
