/*
 * Represents one notice with id, content, date and category under the current server, saved and
 * read through AppGlobals.database.noticesTable. queryNotices(String) reports whether a notice id
 * is already stored. queryNotices() returns every stored notice for the current server.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class NoticesRow extends TableRowBase {
    public String serverId;
    public String noticeId;
    public String noticeContent;
    public String noticeDate;
    public String noticeCategory;

    public NoticesRow() {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    public NoticesRow(Cursor row) {
        EntityMapper.readAllFields(this, row);
    }

    public NoticesRow(ContentValues row) {
        EntityMapper.putAllFields(this, row);
    }

    public NoticesRow(String noticeId, String noticeContent, String noticeDate, String noticeCategory) {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.noticeId = noticeId;
        this.noticeContent = noticeContent;
        this.noticeDate = noticeDate;
        this.noticeCategory = noticeCategory;
    }

    public static boolean queryNotices(String noticeId) {
        // The match ignores category, so an id stored under any category counts as found, even
        // though the table key includes category.
        Cursor c = getTable().queryWithSelection(null, selectionWithServerId().addStringCondition(NoticesTable.NOTICE_ID, noticeId), null);
        // A null cursor and zero rows both mean not found; the cursor is closed only when present.
        boolean found = c != null && c.getCount() != 0;
        if (c != null)
            c.close();
        return found;
    }

    public static ArrayList<NoticesRow> queryNotices() {
        Cursor c = getTable().queryWithSelection(null, selectionWithServerId(), null);

        ArrayList<NoticesRow> rows = new ArrayList<NoticesRow>();
        // An empty table yields an empty list; the cursor is closed after the loop.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            NoticesRow row = new NoticesRow(c);
            rows.add(row);
        }
        c.close();
        return rows;
    }

    public long saveToDB(){
        return getTable().save(this);
    }

    @Override
    public String toString() {
        // serverId is left out of this text.
        return "NoticesRow{" +
                "noticeId='" + noticeId + '\'' +
                ", noticeContent='" + noticeContent + '\'' +
                ", noticeDate='" + noticeDate + '\'' +
                ", noticeCategory='" + noticeCategory + '\'' +
                '}';
    }

    private static TableDao getTable() {
        return AppGlobals.database.noticesTable;
    }
}
