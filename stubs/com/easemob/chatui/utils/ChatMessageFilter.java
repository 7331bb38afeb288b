// Stand-in for the chat UI kit's unread counter: how many of a conversation's messages are still unread.
package com.easemob.chatui.utils;

import com.easemob.chat.EMConversation;

public class ChatMessageFilter {

    public static int filterMsg(EMConversation conversation) {
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }
}
