/*
 * One chat history entry, filled either from a stored ChatHistoryRow when history is read or from
 * an SUser when a user chat is recorded. ChatHistoryCache uses fillFromUser to refresh an existing
 * entry in place.
 */
package com.quanevan.tyty.common.model.chat;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.ChatHistoryRow;
import com.quanevan.tyty.common.provider.table.eChatType;
import com.quanevan.tyty.common.ui.UserNameHelper;

public class ChatHistoryItem
{
    public String ownerUserId;
    public eChatType chatType;
    public String chatterId;
    public String title;
    public String photoUrl;
    public eGroupRole role;
    public String hxUsername;

    public ChatHistoryItem(SUser user)
    {
        fillFromUser(user);
    }

    public ChatHistoryItem(ChatHistoryRow row)
    {
        fillFromRow(row);
    }

    public void fillFromUser(SUser user)
    {
        // User-sourced items always belong to the session's current user and are typed chatUser;
        // the title comes from UserNameHelper rather than a raw name field.
        ownerUserId = AppGlobals.userSession.profile.userId;
        chatType = eChatType.chatUser;
        chatterId = user.userId;
        hxUsername = user.hxUsername;
        title = UserNameHelper.getDisplayName(user);
        photoUrl = user.photourl;
        role = user.role;
    }

    public void fillFromRow(ChatHistoryRow row)
    {
        ownerUserId = row.ownerUserId;
        chatType = row.chattype;
        chatterId = row.chatterid;
        hxUsername = row.hxUsername;
        title = row.title;
        photoUrl = row.photourl;
        role = row.role;
    }
}
