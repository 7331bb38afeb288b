/*
 * Defines the ListenStory table that TaskStoryRow reads and writes, with serverId, elm_task_id and
 * extraJson text columns. queryId finds a stored row by serverId and elm_task_id when the user
 * config has a server id, otherwise by elm_task_id only. upgradeTable runs the base upgrade first
 * and then, when the move includes change 34, adds the serverId column, passing the current
 * serverIdUser for it.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class TaskStoryTable extends SQLLiteTabbleBase {

    private final static String TABNAME = "ListenStory";

    public static final String COL_ELM_TASK_ID = "elm_task_id";
    public static final String COL_EXTRA_JGON = "extraJson";

    public TaskStoryTable() {
        super(TABNAME, false);
        addColun("serverId", Column.EType.text, false);
        addColun(COL_ELM_TASK_ID, Column.EType.text, false);
        addColun(COL_EXTRA_JGON, Column.EType.text, true);
    }

    @Override
    public long queryId(SQLiteDatabase tDB, ContentValues insertValues) {
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(tDB, TABLE_NAME, "_id", new String[]{"serverId", COL_ELM_TASK_ID}, insertValues);
        else
            return RowIdQuery.queryRowIdByKeys(tDB, TABLE_NAME, "_id", new String[]{COL_ELM_TASK_ID}, insertValues);
    }

    @Override
    public void upgradeTable(SQLiteDatabase tDB, int oldVersion, int newVersion) {
        super.upgradeTable(tDB, oldVersion, newVersion);
        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(tDB, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
