/*
 * Declares the ListenStory SQLite table with a text task-id column and a text extraJson column. It
 * also tells the base class how to find an existing row's _id: by matching the elm_task_id value
 * in the ContentValues being written.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.IdQueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

public class ListenStoryTable extends SQLLiteTabbleBase {
    private static final String TABNAME = "ListenStory";

    public static final String COL_ELM_TASK_ID = "elm_task_id";
    /**
     * Holds the column name extraJson, matching the field name in ListenStoryRow.
     */
    public static final String COL_EXTRA_JGON = "extraJson";

    public ListenStoryTable() {
        super(TABNAME, false);

        addColun(COL_ELM_TASK_ID, Column.EType.text, false);
        addColun(COL_EXTRA_JGON, Column.EType.text, true);
    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues cv) {
        return IdQueryHelper.queryId(db, TABLE_NAME, "_id", new String[]{COL_ELM_TASK_ID}, cv);
    }
}
