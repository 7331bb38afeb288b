/*
 * Declares the columns of the audiolist table that AudioListRow maps, and decides how a saved row
 * is matched to an existing one. When an older file is upgraded, it adds the columns introduced in
 * later schema versions.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class AudioListTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "audiolist";
    public static final String COL_USER_ID = "userId";
    public static final String COL_BOOK_ID = "bookId";
    public static final String COL_BOOK_TITLE = "bookTitle";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_LESSON_TITLE = "lessonTitle";
    public static final String COL_AUDIO_PATH = "audio_path";
    public static final String COL_LESSON_VERSION = "lesson_version";
    public static final String COL_AUDIO_TYPE = "audiotype";
    public static final String COL_AUDIO_AGC_ITEMS = "audioagcitems";
    public static final String COL_AUDIO_AGC_DURATION = "audioagcduration";

    public AudioListTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);
        addColun(COL_USER_ID, Column.EType.text, false);
        addColun(COL_BOOK_ID, Column.EType.text, false);
        addColun(COL_BOOK_TITLE, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_LESSON_TITLE, Column.EType.text, false);
        addColun(COL_AUDIO_PATH, Column.EType.text, false);
        addColun(COL_LESSON_VERSION, Column.EType.number, true);
        addColun(COL_AUDIO_TYPE, Column.EType.text, true);
        addColun(COL_AUDIO_AGC_ITEMS, Column.EType.text, true);
        addColun(COL_AUDIO_AGC_DURATION, Column.EType.text, true);
    }

    @Override
    public long queryId(SQLiteDatabase database, ContentValues contentValues) {
        // Matches rows by _id only: a missing _id or the value -1, as set by AudioListRow, returns
        // -1, and any other id is looked up in the table by that same column.
        Object rowID = contentValues.get(BaseColumns._ID);
        if (rowID == null || rowID.toString().equals("-1")) {
            return -1;
        } else {
            return RowIdQuery.queryRowId(database, TABLE_NAME, BaseColumns._ID, BaseColumns._ID, contentValues);
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        if (oldVersion < 25 && newVersion >= 25) {
            // Existing rows default to "lesson", matching the default audioType of a new
            // AudioListRow.
            alterAddCol(db, COL_AUDIO_TYPE, "lesson");
        }

        int version = 34;
        // Adds the same serverId column at version 34 as the other tables, passing the current
        // user's serverIdUser.
        if (isIncludeChange(version, oldVersion, newVersion)) {
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }

        version = 40;
        if (isIncludeChange(version, oldVersion, newVersion)) {
            // Both columns added at version 40 carry null for existing rows, matching the nullable
            // fields in AudioListRow.
            alterAddCol(db, COL_AUDIO_AGC_ITEMS, null);
            alterAddCol(db, COL_AUDIO_AGC_DURATION, null);
        }
    }
}
