/*
 * Records a downloaded file: its source URL, its local path and an encryption version flag, in the
 * downloadedFile table. Rows built from a cursor also keep their _id as a string, and id(),
 * queryById and deleteById all work through that _id.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class DownloadedFileRow extends TableRowBase {
    public String file_url;
    public String file_local;
    public int file_encrypt_version;

    /**
     * Set only by the cursor constructor; a row built from a URL returns null from id() until it
     * is read back.
     */
    private String mID;

    public DownloadedFileRow(String url, String addr, boolean isEncrypt) {
        file_url = url;
        file_local = addr;
        // true stores version 1 and false stores 0.
        this.file_encrypt_version = isEncrypt ? 1 : 0;
    }

    public DownloadedFileRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
        mID = String.valueOf(getIDInCuror(cursor));
    }

    //------------   DB operation
    private static TableDao getTable() {
        return AppGlobals.database.downloadedFileTable;
    }

    public String id() {
        return mID;
    }

    public static ArrayList<DownloadedFileRow> getAll() {
        // Takes no selection, so it returns all rows; this table has no serverId or user column to
        // scope by.
        Cursor cursor = getTable().query(null, null, null, null);
        if (cursor == null)
            return null;

        try {
            ArrayList<DownloadedFileRow> list = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(new DownloadedFileRow(cursor));
            }

            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the row whose _id equals id, or null when none does.
     */
    public static DownloadedFileRow queryById(String id) {
        Cursor cursor = getTable().query(null, "_id = ?", new String[]{id}, null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            DownloadedFileRow row = new DownloadedFileRow(cursor);
            cursor.close();
            return row;
        }
        cursor.close();

        return null;
    }

    public static void deleteById(String id) {
        getTable().deleteWithArgs("_id = ?", new String[]{id});
    }

    public static void deleteAll() {
        getTable().deleteWithArgs(null, null);
    }

    public long saveToDB() {
        return getTable().save(this);
    }
}
