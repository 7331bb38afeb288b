/*
 * Shared helpers for row objects: reading the _id column from a cursor, and starting a WHERE
 * filter on the current user's serverId.
 */
package com.quanevan.common.db.common;

import android.database.Cursor;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.iNoObfuscateMember;

public class TableRowBase implements iNoObfuscateMember {
    protected long getIDInCuror(Cursor cursor) {
        try {
            return cursor.getLong(cursor.getColumnIndex("_id"));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static WhereBuilder selectionWithServerId() {
        WhereBuilder whereBuilderth = new WhereBuilder();
        // With no user serverId the builder stays empty, so its selection is "1 = 1" and matches
        // every row.
        if (!(AppContext.instance.userConfig.serverIdUser == null)) {
            whereBuilderth.addStringCondition("serverId", AppContext.instance.userConfig.serverIdUser);
        }
        return whereBuilderth;
    }
}
