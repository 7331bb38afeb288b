/*
 * Defines the Cache table's columns and the key that finds an existing cache entry, and migrates
 * older databases by adding the serverId column. The key is asset_type plus type_id, widened with
 * serverId when the current user config has one.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class CacheTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "Cache";
    public static final String COL_ASSET_TYPE = "asset_type";
    public static final String COL_ACCESS_TIME = "access_time";
    public static final String COL_TYPE_ID = "type_id";
    public static final String COL_LOCAL_ADDR = "local_addr";
    public static final String COL_SIZE = "size";

    public CacheTable() {
        super(TABLE_NAME, false);

        addColun("serverId", Column.EType.text, false);
        addColun(COL_ASSET_TYPE, Column.EType.number, false);

        addColun(COL_TYPE_ID, Column.EType.text, false);
        addColun(COL_ACCESS_TIME, Column.EType.number, false);

        addColun(COL_LOCAL_ADDR, Column.EType.text, false);
        addColun(COL_SIZE, Column.EType.number, false);
    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        // Without a serverIdUser the lookup ignores serverId, so an entry from any server with the
        // same type and id matches.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{"serverId", COL_ASSET_TYPE, COL_TYPE_ID}, values);
        else
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{COL_ASSET_TYPE, COL_TYPE_ID}, values);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        // Cache rows that already exist take the serverIdUser current at upgrade time as their
        // serverId.
        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }

    }

}
