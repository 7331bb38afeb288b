/*
 * Collects one TableDao per registered table, then open builds a single DbOpenHelper that receives
 * all of them as schema callbacks and gives that helper to each TableDao. Tables must be
 * registered before open: one registered later is added to the callback list but never receives a
 * helper, so its queries fail.
 */
package com.quanevan.common.db.sqllite;

import android.content.Context;

import com.quanevan.common.db.common.DbOpenHelper;
import com.quanevan.common.db.common.SchemaCallback;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    public int version;
    /**
     * The constructor always overwrites this default.
     */
    public String dbName = "quanevan.db";
    /**
     * Holds the same objects as tableListeners, typed as TableDao so that open can set their
     * helper.
     */
    private List<TableDao> tableAccessors = new ArrayList<TableDao>();
    private Context context;
    private DbOpenHelper helper;
    private List<SchemaCallback> tableListeners = new ArrayList<SchemaCallback>();

    public DatabaseManager(Context context, String dbName, int version) {
        this.context = context;
        this.version = version;
        this.dbName = dbName;
    }

    /**
     * Subclasses call this once per table to obtain the TableDao they then use for reads and
     * writes.
     */
    protected TableDao register(SQLLiteTabbleBase table) {
        TableDao tableAccessor = new TableDao(table);
        tableListeners.add(tableAccessor);
        tableAccessors.add(tableAccessor);
        return tableAccessor;
    }

    public boolean open() {
        // Each call builds a fresh helper and rebinds every registered TableDao to it.
        helper = new DbOpenHelper(context, tableListeners, dbName, version);
        for (TableDao tableAccessor : tableAccessors) {
            tableAccessor.setOpenHelper(helper);
        }
        // Always true; no failure is reported here.
        return true;
    }

    public void dropTable(String tablename) {
        // Requires open to have run first; otherwise helper is null and this throws
        // NullPointerException.
        helper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + tablename);
    }

}
