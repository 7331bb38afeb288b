/*
 * Bridges UserLessonExtra objects and the UserLessonExtra table, where each row holds one user's
 * lesson as userId, lessonId and a Gson extraJson. Saving serializes the whole object and lets the
 * table match an existing row by its key columns. Reading filters by the current serverId and a
 * user id, decodes the JSON, then sets lessonId from the column.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.io.Serializable;
import java.util.ArrayList;

public class UserLessonExtraRow extends TableRowBase implements Serializable {

    public String userId;
    public String lessonId;
    public String extraJson;
    public String serverId;

    public UserLessonExtraRow() {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    public UserLessonExtraRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    public static ArrayList<UserLessonExtra> queryAll(String userId) {
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId().addStringCondition(UserLessonExtraTable.COL_USER_ID, userId), null);
        try {
            Gson gson = new Gson();
            ArrayList<UserLessonExtra> arrayList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserLessonExtraRow extraRow = new UserLessonExtraRow(cursor);
                UserLessonExtra extra = gson.fromJson(extraRow.extraJson, UserLessonExtra.class);
                // The column value replaces any lessonId decoded from the JSON.
                extra.lessonId = extraRow.lessonId;
                arrayList.add(extra);
                cursor.moveToNext();
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    public static long saveToDB(UserLessonExtra userLessonExtra) {
        // In this mode nothing is written and -1 is returned.
        if (AppGlobals.isModeCode17()) {
            return -1;
        }

        UserLessonExtraRow extraRow = new UserLessonExtraRow();
        extraRow.serverId = AppGlobals.appState.userConfig.serverIdUser;
        // The owner is set from the logged-in session profile, not from the argument.
        extraRow.userId = AppGlobals.userSession.profile.userId;
        extraRow.lessonId = userLessonExtra.lessonId;
        Gson gson = new Gson();
        extraRow.extraJson = gson.toJson(userLessonExtra);
        return extraRow.saveToDB();
    }

    public long saveToDB() {
        return getTable().save(this);
    }

    /**
     * Passes no selection, unlike delete, which limits itself to the current server, user and
     * lesson.
     */
    public static void deleteAll() {
        getTable().deleteWithArgs(null, null);
    }

    public static void delete(String userId, String lessonId) {
        WhereBuilder selection = selectionWithServerId()
                .addStringCondition(UserLessonExtraTable.COL_USER_ID, userId)
                .addStringCondition(UserLessonExtraTable.COL_LESSON_ID, lessonId);
        getTable().deleteWhere(selection);
    }

    private static TableDao getTable() {
        return AppGlobals.database.userLessonExtraTable;
    }
}
