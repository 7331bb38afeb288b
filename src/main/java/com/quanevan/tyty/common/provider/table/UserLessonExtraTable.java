/*
 * Defines the UserLessonExtra table with serverId, userId, lessonId and extraJson text columns.
 * queryId picks the key used to find a stored row: serverId, userId and lessonId when the user
 * config has a server id, otherwise userId and lessonId. A save that repeats those values
 * therefore finds the existing row's id. upgradeTable runs the base upgrade and then, when the
 * move includes change 34, adds serverId, passing the current serverIdUser.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class UserLessonExtraTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "UserLessonExtra";

    public static final String COL_USER_ID = "userId";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_EXTRA_JSON = "extraJson";

    public UserLessonExtraTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);

        addColun(COL_USER_ID, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_EXTRA_JSON, Column.EType.text, false);
    }

    @Override
    public long queryId(SQLiteDatabase tDB, ContentValues insertValues) {
        // Example: with serverIdUser null, saves for the same user and lesson match on those two
        // columns regardless of the row's serverId.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(tDB, TABLE_NAME, "_id", new String[]{"serverId", COL_USER_ID, COL_LESSON_ID}, insertValues);
        else
            return RowIdQuery.queryRowIdByKeys(tDB, TABLE_NAME, "_id", new String[]{COL_USER_ID, COL_LESSON_ID}, insertValues);
    }

    @Override
    public void upgradeTable(SQLiteDatabase tDB, int oldVersion, int newVersion) {
        super.upgradeTable(tDB, oldVersion, newVersion);
        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(tDB, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
