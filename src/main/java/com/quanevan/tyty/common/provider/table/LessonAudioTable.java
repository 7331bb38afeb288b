/*
 * Declares the audios table schema and its upgrade step for the SQLite layer. The constructor
 * registers each column in order, queryId looks up an existing _id from a set of key columns taken
 * from the content values, and upgradeTable adds the serverId column when the upgrade crosses
 * version 34. Apart from audio_local, each column has a same-named field in LessonAudioRow.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class LessonAudioTable extends SQLLiteTabbleBase {
    public final static String TABLE_NAME = "audios";


    public static final String COL_AUDIO_SERVER_ID = "audioserverId";
    public final static String COL_AUDIO_TYPE = "audiotype";
    public final static String COL_LESSON_ID = "lessonId";
    public final static String COL_AUDIO_MODIFY_DATE = "modifydate";
    public final static String COL_AUDIO_URL = "audio_url";
    public final static String COL_AUDIO_LOCAL = "audio_local";
    public static final String COL_AUDIO_TIMES = "audio_times";



    public LessonAudioTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);
        addColun(COL_AUDIO_SERVER_ID, Column.EType.text, false);
        addColun(COL_AUDIO_TYPE, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_AUDIO_MODIFY_DATE, Column.EType.text, false);
        addColun(COL_AUDIO_URL, Column.EType.text, false);
        addColun(COL_AUDIO_LOCAL, Column.EType.text, true);
        addColun(COL_AUDIO_TIMES, Column.EType.text, false);
    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues cv) {
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{"serverId", COL_AUDIO_TYPE, COL_AUDIO_SERVER_ID}, cv);
        else
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{COL_AUDIO_TYPE, COL_AUDIO_SERVER_ID}, cv);
    }


    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        if (isIncludeChange(34, oldVersion, newVersion)) {
            // Existing rows get the serverIdUser signed in at upgrade time as the new column's
            // value, tying old data to that user.
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }



    }
}
