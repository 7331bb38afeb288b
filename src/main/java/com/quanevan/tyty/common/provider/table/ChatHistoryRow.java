/*
 * Stores one conversation in a user's chat list: the chatter's ids, the display title and photo,
 * and the group role, scoped by serverId and the owning user. Rows come from a cursor or from an
 * SUser, and saveToDB writes them to the chathistory table. getAll lists the current user's
 * conversations, and delete removes one conversation by owner, type and chatter.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.UserNameHelper;

import java.util.ArrayList;

public class ChatHistoryRow extends TableRowBase {
    public eChatType chattype;
    public String chatterid;
    public String hxUsername;
    public String title;
    public String photourl;
    public eGroupRole role;
    public String ownerUserId;
    public String serverId;

    public ChatHistoryRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    /**
     * Needs a logged-in profile, because the owner is always the current user; it always builds a
     * one-to-one chatUser entry whose title comes from UserNameHelper rather than a raw name
     * field.
     */
    public ChatHistoryRow(SUser user) {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
        ownerUserId = AppGlobals.userSession.profile.userId;
        chattype = eChatType.chatUser;
        chatterid = user.userId;
        hxUsername = user.hxUsername;

        photourl = user.photourl;
        title = UserNameHelper.getDisplayName(user);

        role = user.role;
    }

    public static ArrayList<ChatHistoryRow> getAll() {
        String ownerId = AppGlobals.userSession.profile.userId;
        // "_id DESC" puts the rows with the highest row id first.
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId().addStringCondition(ChatHistoryTable.COL_CHAT_OWNERUSERID, ownerId), "_id DESC");
        // A null cursor gives null, while no matching rows give an empty list, so callers handle
        // both.
        if (cursor == null)
            return null;

        // The finally closes the cursor after the list is built, and also if a row fails to map.
        try {
            ArrayList<ChatHistoryRow> list = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(new ChatHistoryRow(cursor));
            }

            return list;
        } finally {
            cursor.close();
        }
    }

    public static void delete(String ownerUserId, eChatType chatType, String chatterId) {
        WhereBuilder whereBuilder = selectionWithServerId();
        whereBuilder.addStringCondition(ChatHistoryTable.COL_CHAT_OWNERUSERID, ownerUserId);
        // The chat type is matched by its toString() form.
        whereBuilder.addStringCondition(ChatHistoryTable.COL_CHAT_TYPE, chatType.toString());
        whereBuilder.addStringCondition(ChatHistoryTable.COL_CHATTER_ID, chatterId);

        getTable().deleteWhere(whereBuilder);
    }

    /**
     * Clears every owner's history on every server.
     */
    public static void deleteAll() {
        getTable().deleteWithArgs(null, null);
    }

    //------------   DB operation
    private static TableDao getTable() {
        return AppGlobals.database.chatHistoryTable;
    }

    public long saveToDB() {
        return getTable().save(this);
    }
}
