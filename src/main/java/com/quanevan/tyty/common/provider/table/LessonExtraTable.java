/*
 * Declares the lessonExtra SQLite table: a serverId column plus lessonId and extraJson, all added
 * with the same false flag. queryId chooses which columns identify an existing row. upgradeTable
 * adds serverId when the upgrade range crosses schema version 34.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class LessonExtraTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "lessonExtra";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_EXTRA_JSON = "extraJson";

    public LessonExtraTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);

        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_EXTRA_JSON, Column.EType.text, false);
    }


    /**
     * When the user config has a serverId, that serverId joins lessonId as a key, so the same
     * lesson id under two servers gives different key values; with a null serverId only lessonId
     * is matched.
     */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        long rowId;
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", COL_LESSON_ID}, values);
        else
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_LESSON_ID}, values);
        return rowId;
    }


    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        // The current serverIdUser is passed to alterAddCol with the new column, so the value used
        // depends on the config loaded when the upgrade runs.
        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
