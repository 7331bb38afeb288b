/*
 * Persists LessonExtra objects as Gson JSON in the extraJson column, keyed by lessonId. Read
 * helpers parse the JSON back, and delete helpers match on lessonId within the inherited
 * selectionWithServerId() builder. On every read, the lessonId column overwrites whatever lessonId
 * the JSON held.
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

public class LessonExtraRow extends TableRowBase implements Serializable{
    public String serverId;
    public String lessonId;
    public String extraJson;    //  LessonExtra json


    public LessonExtraRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    public LessonExtraRow() {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    private static TableDao getTable() {
        return AppGlobals.database.lessonExtraTable;
    }

    /**
     * Returns one LessonExtra per matching row, in cursor order. The cursor is closed in finally,
     * so a JSON parse error still reaches the caller, but only after the cursor has been closed.
     */
    public static ArrayList<LessonExtra> queryAll() {
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId(), null);
        try {
            Gson gson = new Gson();
            ArrayList<LessonExtra> rowList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LessonExtraRow row = new LessonExtraRow(cursor);
                LessonExtra extra = gson.fromJson(row.extraJson, LessonExtra.class);
                extra.lessonId = row.lessonId;
                rowList.add(extra);
                cursor.moveToNext();
            }
            return rowList;
        } finally {
            cursor.close();
        }
    }


    /**
     * Unlike queryAll, failures here are caught: any exception, such as a Gson JsonSyntaxException
     * on malformed JSON, is printed and null is returned, just as when no row matches.
     */
    public static LessonExtra queryByLessonId(String lessonId) {
        LessonExtra extra = null;
        Cursor cursor = null;
        try {
            WhereBuilder whereBuilder = selectionWithServerId();
            whereBuilder.addStringCondition("lessonId", lessonId);
            cursor = getTable().queryWithSelection(null, whereBuilder, null);
            cursor.moveToFirst();
            Gson gson = new Gson();
            if (cursor.isAfterLast())
                return null;
            LessonExtraRow row = new LessonExtraRow(cursor);
            extra = gson.fromJson(row.extraJson, LessonExtra.class);
            extra.lessonId = row.lessonId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return extra;

    }


    /**
     * The whole object, lessonId included, is serialized into extraJson, and lessonId is also
     * copied into its own column; e.g. an extra with lessonId "L1" and showId "S1" is saved with
     * "L1" in the lessonId column.
     */
    public static long saveToDB(LessonExtra extra){
        LessonExtraRow row = new LessonExtraRow();
        row.serverId = AppGlobals.appState.userConfig.serverIdUser;
        row.lessonId = extra.lessonId;
        Gson gson = new Gson();
        row.extraJson = gson.toJson(extra);
        return row.saveToDB();
    }

    public long saveToDB() {
        return getTable().save(this);
    }

    public static void deleteAll() {
        getTable().deleteWithArgs(null, null);
    }

    /**
     * Removes the rows with this lessonId within the inherited selection; an unknown lessonId
     * deletes nothing.
     */
    public static void delete(String lessonId) {
        WhereBuilder selection = selectionWithServerId();
        selection.addStringCondition("lessonId", lessonId);
        getTable().deleteWhere(selection);

    }
}
