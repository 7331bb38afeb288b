/*
 * Defines the LocalRecord table: user, media and lesson ids, the recording text and times, plus
 * storyId, upload, content-type and offline columns added with the true flag. A record is keyed by
 * userId and lessonId, with serverId included when one is configured, so mediaId and storyId do
 * not tell rows apart. upgradeTable applies three migrations in order, each guarded by its own
 * version check.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;

public class LocalRecordTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "LocalRecord";
    public static final String COL_USER_ID = "userId";
    public static final String COL_Media_ID = "mediaId";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_STORY_ID = "storyId";

    public static final String COL_CONTENTTYPE = "contentType";
    public static final String COL_RECORD = "record";
    public static final String COL_RECORD_TIMES = "times";
    public static final String COL_UPLOADED = "uploaded";
    public static final String COL_RECORD_OFFLINE = "recordOffline";

    public LocalRecordTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);

        addColun(COL_USER_ID, Column.EType.text, false);
        addColun(COL_Media_ID, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_RECORD, Column.EType.text, false);
        addColun(COL_RECORD_TIMES, Column.EType.text, false);

        addColun(COL_STORY_ID, Column.EType.text, true);
        addColun(COL_UPLOADED, Column.EType.number, true);
        addColun(COL_CONTENTTYPE, Column.EType.number, true);
        addColun(COL_RECORD_OFFLINE, Column.EType.number, true);
    }


    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        long rowId;
        // Example: a second save for the same user and lesson with a different mediaId produces
        // the same key values.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", COL_USER_ID, COL_LESSON_ID}, values);
        else
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_USER_ID, COL_LESSON_ID}, values);
        return rowId;
    }


    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        // Example: upgrading from 13 to 20 adds contentType with EduStory's text for existing
        // rows; from 14 to 20 it is skipped because oldVersion is not below 14.
        if (oldVersion < 14 && newVersion >= 14) {
            alterAddCol(db, COL_CONTENTTYPE, eContentType.EduStory.toString());
        }

        // oldVersion <= 31 is the same as oldVersion < 32, so 31 to 32 adds recordOffline with 0
        // while 32 to 40 does not.
        if (oldVersion <= 31 && newVersion >= 32) {
            alterAddCol(db, COL_RECORD_OFFLINE, 0);
        }

        // Unlike the two checks above, this one goes through isIncludeChange, and it passes the
        // serverIdUser present when the upgrade runs.
        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
