/*
 * A ChatView bound to the global chat manager that clears a conversation's unread state in
 * AppGlobals.pushManager at each point where the user may have seen new messages: on stop, on
 * every reload, when listening starts and when the view's visibility changes.
 */
package com.quanevan.tyty.inst.ui.user;

import com.quanevan.chat.ChatView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;

public class UserChatSession extends ChatView {
    public UserChatSession(int viewId, String user, BaseActivity context) {
        super(viewId, user, context, AppGlobals.runtimeConfig.chatManager);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks the conversation read on stop so messages seen while the chat was open no longer
        // count as unread.
        AppGlobals.pushManager.markAsRead(getChatUsername());
    }


    @Override
    public void reloadChatData() {
        super.reloadChatData();
        AppGlobals.pushManager.markAsRead(getChatUsername());
    }

    @Override
    public void setListening(boolean listening) {
        super.setListening(listening);
        if (listening) {
            // 已读
            reloadChatData();
        }
    }

    @Override
    public void setVisibility2(int value) {

        // Visibility is captured before the super call so a real change can be detected; for
        // example, hidden to visible reloads the chat, while a repeated visible call does not.
        boolean visibile = isVisible();

        super.setVisibility2(value);

        if (isCreated() && visibile != isVisible()) {
            // 已读
            reloadChatData();
        }

    }

    @Override
    public void release() {
        super.release();
    }
}
