/*
 * Defines the LessonVersion2 table with serverId, lessonId, contentType and latestVersion columns.
 * Rows are matched by lessonId and contentType, with serverId added to the key when the user
 * config has one. upgradeTable only delegates to the base class, so no column is added here during
 * migration, unlike the sibling tables that add serverId at version 34.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class LessonVersionTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "LessonVersion2";
    public static final String COL_VERSION = "latestVersion";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_CONTENT_TYPE = "contentType";

    public LessonVersionTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);

        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_CONTENT_TYPE, Column.EType.text, true);
        addColun(COL_VERSION, Column.EType.number, true);
    }


    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        long rowId;
        // Example: lesson L1 stored under two different content types gives two distinct key sets,
        // each row with its own latestVersion.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", COL_LESSON_ID, COL_CONTENT_TYPE}, values);
        else
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_LESSON_ID, COL_CONTENT_TYPE}, values);
        return rowId;
    }


    /**
     * No columns are added here; serverId is already in the column list built by the constructor.
     */
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);
    }
}
