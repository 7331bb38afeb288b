/*
 * Receives the schema events DbOpenHelper forwards, so each table can create or migrate its own
 * schema on the given database.
 */
package com.quanevan.common.db.common;

import android.database.sqlite.SQLiteDatabase;

public interface SchemaCallback {
    void onCreate(SQLiteDatabase db);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
