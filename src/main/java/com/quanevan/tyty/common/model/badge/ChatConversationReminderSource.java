package com.quanevan.tyty.common.model.badge;

import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatui.utils.ChatMessageFilter;

/**
 * A reminder store that obtains the value to show as count from
 * the chat application's engine and clears the count from the
 * source when it is cleared from the UI.
 */
class ChatConversationReminderSource implements ReminderSource {

    @Override
    public int getCount(String key) {
        int count = 0;
        try {
            count = 0;
            if (TextUtils.isEmpty(key) == false) {
                EMConversation conversation = EMChatManager.getInstance().getConversation(key);
                count = ChatMessageFilter.filterMsg(conversation);
            }
        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void clear(String key) {
        try {
            if (TextUtils.isEmpty(key) == false) {
                EMConversation conversation = EMChatManager.getInstance().getConversation(key);
                conversation.resetUnreadMsgCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
