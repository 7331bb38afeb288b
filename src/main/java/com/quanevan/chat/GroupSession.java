/*
 * Group-chat session whose EMGroup is looked up from EMGroupManager by the receiver id in the
 * constructor. When none is found, the title falls back to the receiver id and hasConversation is
 * false; older messages are paged with the group-message loader.
 */
package com.quanevan.chat;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.util.List;

public class GroupSession extends ChatConversation {
    private EMGroup group;

    public GroupSession(String receiver) {
        super( receiver);
        group = EMGroupManager.getInstance().getGroup(receiver);
    }

    @Override
    public String getTitle() {
        return group != null ? group.getGroupName() : receiver;
    }

    @Override
    public EMMessage.ChatType getChatType() {
        return EMMessage.ChatType.GroupChat;
    }

    @Override
    EMConversation.EMConversationType getConversationType() {
        return EMConversation.EMConversationType.GroupChat;
    }

    @Override
    List<EMMessage> loadMoreFromDb(String msgId, int pageSize) {
        return conversation.loadMoreGroupMsgFromDB(msgId, pageSize);
    }

    @Override
    boolean hasConversation() {
        return group != null;
    }
}
