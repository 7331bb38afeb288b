/*
 * Describes the key/value settings table: the constructor registers two text columns, and queryId
 * lets the base class find an existing row by key alone, with no serverId involved, so a save that
 * repeats a stored key resolves to that row's _id.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

public class SettingTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "setting";

    public static final String COL_KEY = "key";
    public static final String COL_VALUE = "value";


    public SettingTable() {
        super(TABLE_NAME, true);
        addColun(COL_KEY, Column.EType.text, false);
        addColun(COL_VALUE, Column.EType.text, false);
    }

    @Override
    public long queryId(SQLiteDatabase tDB, ContentValues insertValues) {
        return RowIdQuery.queryRowIdByKeys(tDB, TABLE_NAME, "_id", new String[]{COL_KEY}, insertValues);
    }

}
