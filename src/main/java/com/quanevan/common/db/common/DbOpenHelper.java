/*
 * Opens a SQLite database through the platform helper and passes each schema event (create,
 * upgrade, downgrade) to every registered SchemaCallback in list order, so each table handles its
 * own schema.
 */
package com.quanevan.common.db.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DbOpenHelper extends SQLiteOpenHelper {
    private List<SchemaCallback> callbacks = null;

    /**
     * The list is kept by reference, so callbacks added to it later still receive events; a null
     * list fails at the first schema event. The null factory selects default cursors.
     */
    public DbOpenHelper(Context context, List<SchemaCallback> callbacks2, String dbname, int version) {
        super(context, dbname, (SQLiteDatabase.CursorFactory) null, version);
        this.callbacks = callbacks2;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (SchemaCallback s : this.callbacks) {
            s.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int previousVersion, int version) {
        for (SchemaCallback s : this.callbacks) {
            s.onUpgrade(db, previousVersion, version);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int previousVersion, int version) {
        for (SchemaCallback s : this.callbacks) {
            s.onDowngrade(db, previousVersion, version);
        }
    }
}
