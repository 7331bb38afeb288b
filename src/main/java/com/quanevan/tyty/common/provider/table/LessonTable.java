/*
 * Defines the Lesson table's columns and how saved rows are matched and migrated. A row is
 * identified by lessonId, type and sub_index, plus serverId when the user config has one, so
 * several rows can share a lesson id if their type or sub_index differ. upgradeTable first runs
 * the base upgrade. It then adds serverId, content_type, bookType and version for schema versions
 * 34, 39, 47 and 48, each column with its own starting value.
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

public class LessonTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "Lesson";

    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_SUB_INDEX = "sub_index";
    public static final String COL_FILE_URL = "file_url";
    public static final String COL_TYPE = "type";
    public static final String COL_CONTENT_TYPE = "content_type";
    public static final String COL_FILE_LOCAL = "file_local";
    public static final String COL_MEDIA_ID = "mediaId";
    public static final String COL_BOOK_TYPE = "bookType";
    public static final String COL_VERSION = "version";

    public LessonTable() {
        super(TABLE_NAME, false);
        addColun("serverId", Column.EType.text, false);

        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_MEDIA_ID, Column.EType.text, false);
        addColun(COL_TYPE, Column.EType.text, false);
        addColun(COL_SUB_INDEX, Column.EType.number, false);
        addColun(COL_FILE_URL, Column.EType.text, false);

        // These four columns take the true flag, the rest false; three of them, all except
        // file_local, are also added by upgradeTable.
        addColun(COL_FILE_LOCAL, Column.EType.text, true);
        addColun(COL_CONTENT_TYPE, Column.EType.text, true);
        addColun(COL_BOOK_TYPE, Column.EType.text, true);
        addColun(COL_VERSION, Column.EType.number, true);
    }


    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        long rowId;
        // Example: two rows with lessonId L1 and type A but sub_index 0 and 1 give different key
        // values; mediaId, file_url and version are not keys, so resaving with a new file_url
        // yields the same key.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", COL_LESSON_ID, COL_TYPE, COL_SUB_INDEX}, values);
        else
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_LESSON_ID, COL_TYPE, COL_SUB_INDEX}, values);
        return rowId;
    }


    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }

        if(isIncludeChange(39, oldVersion, newVersion)){
            // Existing rows receive the text of eContentType.EduLesson as their content_type
            // value.
            alterAddCol(db, COL_CONTENT_TYPE, eContentType.EduLesson + "");
        }

        if(isIncludeChange(47, oldVersion, newVersion)){
            // bookType starts as null, while version below starts at 0, the same value
            // LessonRow.version holds when not set.
            alterAddCol(db, COL_BOOK_TYPE, null);
        }

        if (isIncludeChange(48, oldVersion, newVersion)) {
            alterAddCol(db, COL_VERSION, 0);
        }
    }
}
