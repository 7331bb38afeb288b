/*
 * Defines the Story table schema with its row-key and upgrade rules. queryId identifies a stored
 * row by serverId and storyId when the user config has a server id, otherwise by storyId alone.
 * upgradeTable runs the base upgrade first, then applies, in order, each version step whose range
 * the old-to-new move covers.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class StoryTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "Story";

    public static final String COL_STORY_ID = "storyId";
    public static final String COL_AUDIO_URL = "audio_url";
    public static final String COL_AUDIO_LOCAL = "audio_local";
    public static final String COL_AUDIO_TIMES = "audio_times";

    public StoryTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);
        addColun(COL_STORY_ID, Column.EType.text, false);
        addColun(COL_AUDIO_URL, Column.EType.text, false);
        addColun(COL_AUDIO_LOCAL, Column.EType.text, true);
        addColun(COL_AUDIO_TIMES, Column.EType.text, false);
        addColun("extraJson", Column.EType.text, true);
    }

    @Override
    public long queryId(SQLiteDatabase tDB, ContentValues insertValues) {
        // Example: with serverIdUser "s" both columns must match; with null, serverId plays no
        // part in finding the row.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(tDB, TABLE_NAME, "_id", new String[]{"serverId", COL_STORY_ID}, insertValues);
        else
            return RowIdQuery.queryRowIdByKeys(tDB, TABLE_NAME, "_id", new String[]{COL_STORY_ID}, insertValues);
    }

    @Override
    public void upgradeTable(SQLiteDatabase tDB, int oldVersion, int newVersion) {
        super.upgradeTable(tDB, oldVersion, newVersion);

        // Each step tests its own range, so one upgrade can run several: 20 to 40 passes both this
        // check and the next.
        if (oldVersion <= 25 && newVersion >= 26) {
            recreateTable(tDB, null);
        }

        if (oldVersion <= 32 && newVersion >= 33) {
            alterAddCol(tDB, "extraJson", "");
        }


        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(tDB, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
