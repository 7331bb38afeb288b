/*
 * Declares the chathistory table and how an existing conversation row is found: by owner, chat
 * type and chatter, plus serverId when the user config has one. The upgrade adds the role column
 * at schema 16 and the serverId column at schema 34, filling rows that already exist with
 * defaults.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class ChatHistoryTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "chathistory";
    public static final String COL_CHAT_TYPE = "chattype";
    public static final String COL_CHATTER_ID = "chatterid";
    public static final String COL_HX_USERNAME = "hxUsername";
    public static final String COL_CHAT_TITLE = "title";
    public static final String COL_CHAT_PHOTOURL = "photourl";
    public static final String COL_ROLE = "role";
    public static final String COL_CHAT_OWNERUSERID = "ownerUserId";

    public ChatHistoryTable() {
        super(TABLE_NAME, true);

        addColun("serverId", Column.EType.text, false);
        addColun(COL_CHAT_OWNERUSERID, Column.EType.text, false);

        addColun(COL_CHAT_TYPE, Column.EType.text, false);
        addColun(COL_CHATTER_ID, Column.EType.text, false);
        addColun(COL_HX_USERNAME, Column.EType.text, false);
        addColun(COL_CHAT_TITLE, Column.EType.text, true);
        addColun(COL_CHAT_PHOTOURL, Column.EType.text, true);
        addColun(COL_ROLE, Column.EType.text, true);
    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        // The key lets one owner keep separate rows for the same chatter under different chat
        // types; without a serverIdUser, rows from any server with the same owner, type and
        // chatter match.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{"serverId", COL_CHAT_OWNERUSERID, COL_CHAT_TYPE, COL_CHATTER_ID}, values);
        else
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{COL_CHAT_OWNERUSERID, COL_CHAT_TYPE, COL_CHATTER_ID}, values);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        // Rows stored before schema 16 get role "initRole".
        if (oldVersion < 16 && newVersion >= 16) {
            alterAddCol(db, COL_ROLE, "initRole");
        }

        if (isIncludeChange(34, oldVersion, newVersion)) {
            // Rows that already exist take the serverIdUser current at upgrade time.
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
