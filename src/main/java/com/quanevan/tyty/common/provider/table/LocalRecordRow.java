/*
 * Stores a user's local recording for a lesson on the current server, with flags for upload and
 * offline recording. Rows are read, saved and deleted through
 * AppGlobals.database.localRecordTable. Every query and delete starts from selectionWithServerId,
 * so rows of another server are not returned. Lookups match the user id and the lesson id column,
 * optionally narrowed by content type.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class LocalRecordRow extends TableRowBase {
    public String serverId;
    public String userId;
    public String mediaId;
    public String lessonId;
    public String storyId;
    public eContentType contentType;
    public String record;
    public String times;
    public boolean uploaded;
    public boolean recordOffline;

    public LocalRecordRow() {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    public LocalRecordRow(Cursor row) {
        EntityMapper.readAllFields(this, row);
    }

    public LocalRecordRow(ContentValues row) {
        EntityMapper.putAllFields(this, row);
    }

    public long saveToDB(){
        return getTable().save(this);
    }

    /**
     * No user condition is added, so all users' records for this lesson under the current server
     * are deleted.
     */
    public static void deleteRecord(String lesson) {
        getTable().deleteWhere(
                selectionWithServerId()
                        .addStringCondition(LocalRecordTable.COL_LESSON_ID, lesson));
    }

    public static LocalRecordRow queryLocalRecord(String user, String mediaId) {
        // A null content type skips the content-type filter in the overload below.
        return queryLocalRecord(user, mediaId, null);
    }

    public static LocalRecordRow queryLocalRecord(String user, String mediaId, eContentType contentType) {
        Cursor c = null;
        try {
            // The second argument is matched against the lessonId column, the same column that
            // queryId and deleteRecord use.
            WhereBuilder where = selectionWithServerId()
                    .addStringCondition(LocalRecordTable.COL_USER_ID, user)
                    .addStringCondition(LocalRecordTable.COL_LESSON_ID, mediaId);
            if (contentType != null)
                where.addStringCondition(LocalRecordTable.COL_CONTENTTYPE, contentType.toString());

            c = getTable().queryWithSelection(null, where, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so null is
            // returned; with several matches only the first is returned.
            c.moveToFirst();
            if (!c.isAfterLast()) {
                return new LocalRecordRow(c);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // c is still null if the query itself threw, hence the check before closing.
            if (c != null)
                c.close();
        }
    }

    public static ArrayList<LocalRecordRow> queryAll() {
        // Returns every record for the current server, whatever the user.
        Cursor c = getTable().queryWithSelection(null, selectionWithServerId(), null);

        ArrayList<LocalRecordRow> rows = new ArrayList<LocalRecordRow>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            LocalRecordRow row = new LocalRecordRow(c);
            rows.add(row);
        }
        c.close();

        return rows;
    }

    private static TableDao getTable() {
        return AppGlobals.database.localRecordTable;
    }
}
