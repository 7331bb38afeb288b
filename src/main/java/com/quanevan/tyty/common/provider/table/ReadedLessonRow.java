/*
 * Records which lesson version a user has read on the current server. Rows are built from the
 * logged-in profile, saved through AppGlobals.database.readedLessonTable and listed per user with
 * the server filter applied.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class ReadedLessonRow extends TableRowBase {
    public String serverId;
    public String lessonId;
    public String userId;
    public int lesson_version;

    /**
     * userId comes from AppGlobals.userSession.profile, not from a parameter, so a logged-in user
     * must exist.
     */
    public ReadedLessonRow(String lessonId, int lesson_version) {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
        userId = AppGlobals.userSession.profile.userId;
        this.lessonId = lessonId;
        this.lesson_version = lesson_version;
    }
    /**
     * The userId passed here can differ from the one the constructor stamps; each match becomes
     * one row, no match gives an empty list, and finally closes the cursor even if building a row
     * throws.
     */
    public static ArrayList<ReadedLessonRow> queryReadedLesson(String userId) {
        Cursor c = getTable().queryWithSelection(null,
                selectionWithServerId().addStringCondition(ReadedLessonTable.COL_USER_ID, userId),
                null);

        try {
            ArrayList<ReadedLessonRow> rows = new ArrayList<ReadedLessonRow>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                ReadedLessonRow row = new ReadedLessonRow(c);
                rows.add(row);
            }
            return rows;
        } finally {
            c.close();
        }
    }

    /**
     * Used by the query loop; fields come from the cursor's current row, and serverId is not
     * overwritten from the config.
     */
    public ReadedLessonRow(Cursor row) {
        EntityMapper.readAllFields(this, row);
    }

    public long saveToDB(){
        return getTable().save(this);
    }

    private static TableDao getTable() {
        return AppGlobals.database.readedLessonTable;
    }
}
