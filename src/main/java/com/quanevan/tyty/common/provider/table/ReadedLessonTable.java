/*
 * Declares the readedLesson table keyed by userId and lessonId, with serverId joining the key when
 * the user config has one. lesson_version is not part of the key, so saving a newer version for
 * the same user and lesson yields the same key. An upgrade across version 34 adds serverId from
 * the current config.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class ReadedLessonTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "readedLesson";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_USER_ID = "userId";
    public static final String COL_LESSON_VERSION = "lesson_version";

    public ReadedLessonTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);

        addColun(COL_USER_ID, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        // lesson_version is the only column here added with the true flag.
        addColun(COL_LESSON_VERSION, Column.EType.number, true);
    }


    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        long rowId;
        // Example: user U reading lesson L at version 2 and later at version 3 gives identical key
        // values, so the key picks one row per user, lesson and server.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", COL_USER_ID, COL_LESSON_ID}, values);
        else
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_USER_ID, COL_LESSON_ID}, values);
        return rowId;
    }


    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        if (isIncludeChange(34, oldVersion, newVersion)) {
            // The serverId passed is read when the upgrade runs, so it follows whatever user
            // config is loaded at that moment.
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
