/*
 * Defines the downloadedFile table, where a file is found by its URL alone, and adds the
 * encryption-version column to older databases.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

public class DownloadedFileTable extends SQLLiteTabbleBase {
    public final static String TABLE_NAME = "downloadedFile";

    public static final String COL_FILE_URL = "file_url";
    public static final String COL_FILE_LOCAL = "file_local";
    public static final String COL_FILE_ENCRYPTE_VERSION = "file_encrypt_version";

    public DownloadedFileTable() {
        super(TABLE_NAME, true);

        addColun(COL_FILE_URL, Column.EType.text, false);
        addColun(COL_FILE_LOCAL, Column.EType.text, false);
        addColun(COL_FILE_ENCRYPTE_VERSION, Column.EType.number, false);
    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        // A file is identified by file_url alone, with no server or user in the key.
        return RowIdQuery.queryRowId(db, TABLE_NAME, "_id", COL_FILE_URL, values);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        if (oldVersion < 26 && newVersion >= 26) {
            // Files recorded before schema 26 are marked as version 1.
            alterAddCol(db, COL_FILE_ENCRYPTE_VERSION, 1);
        }
    }
}
