/*
 * Performs reads and writes on one table through a SQLiteOpenHelper set after construction, and
 * forwards the helper's create, upgrade and downgrade callbacks to the table definition. Every
 * database call runs inside a single lock shared by all instances. save maps an object to column
 * values, finds an existing row id from the values or by asking the table, then updates that row
 * or inserts a new one.
 */
package com.quanevan.common.db.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.SchemaCallback;
import com.quanevan.common.db.common.TableBase;
import com.quanevan.common.db.common.WhereBuilder;

public class TableDao implements SchemaCallback {
    /**
     * Stays null until setOpenHelper runs, and every database method fails until then.
     */
    private SQLiteOpenHelper openHelper = null;
    private TableBase table;
    /**
     * Static, so writes and queries on all tables run one at a time, not just those on this table.
     */
    private static Object lock = new Object();

    public void setOpenHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    public TableDao(TableBase table) {
        this.table = table;
    }

    /**
     * The returned Cursor is created under the lock, but it is read by the caller after the lock
     * is released.
     */
    public Cursor query(String[] columnNames, String whereStatemet, String[] args, String orderBy) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table.TABLE_NAME);
        if (TextUtils.isEmpty(orderBy)) {
            // Rows come back in insertion order of _id when no order is given.
            orderBy = "_id ASC";
        }
        synchronized (lock) {
            return builder
                    .query(openHelper.getReadableDatabase(), columnNames, whereStatemet, args, null, null,
                            orderBy);
        }
    }

    public Cursor queryWithSelection(String[] columnNames, WhereBuilder where, String orderBy) {

        String selection = null;
        String[] args = null;

        // A null WhereBuilder leaves both selection and arguments null, so every row matches.
        if (where != null) {
            selection = where.toSelection();
            args = where.toArgs();
        }
        return query(columnNames, selection, args, orderBy);

    }

    public long save(Object ob) {
        long id = -1;
        // getEnumAsString from the table decides how enum fields are turned into column values.
        ContentValues cv = EntityMapper.toContentValues(ob, table.getEnumAsString());
        synchronized (lock) {
            SQLiteDatabase mDb = openHelper.getWritableDatabase();
            // The id is looked up first in the values themselves, then through the table's own
            // query, and a negative result means no existing row.
            id = table.getId(cv);
            if (id < 0) {
                id = table.queryId(mDb, cv);
            }
            // The id is removed before writing so that insert lets SQLite assign _id and update
            // never changes it.
            table.removeID(cv);
            if (id < 0) {
                // insert returns -1 on failure, so -1 can also mean the row was not stored.
                id = mDb.insert(table.TABLE_NAME, null, cv);
            } else {
                // update2 locks the same monitor again; Java locks are reentrant, so this does not
                // deadlock.
                update2(cv, "_id" + "=?",
                        new String[]{String.valueOf(id)});
            }
        }
        return id;
    }

    /**
     * A null WhereBuilder deletes every row; the return value is the number of rows removed.
     */
    public int deleteWhere(WhereBuilder where) {
        synchronized (lock) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            return db.delete(table.TABLE_NAME,
                    (where != null ? where.toSelection() : null),
                    (where != null ? where.toArgs() : null));
        }
    }

    public int deleteWithArgs(String selection, String[] selectionArgs) {
        synchronized (lock) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            return db.delete(table.TABLE_NAME, selection, selectionArgs);
        }
    }

    /**
     * Returns the number of rows changed; a null whereClause updates every row.
     */
    public int update2(ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (lock) {
            return openHelper
                    .getWritableDatabase()
                    .update(table.TABLE_NAME, values, whereClause,
                            whereArgs);
        }
    }

    /**
     * 设置指定的字段值;
     */
    public void setColumn(String column, String value, WhereBuilder where) {
        // The column name and where text are inserted into the SQL as is, while the value is bound
        // as a parameter; where must not be null.
        String sql = String.format("UPDATE %s SET %s = ? where %s", table.TABLE_NAME, column,
                where.toSelection());
        synchronized (lock) {
            // execSQL reports no row count, so the caller cannot tell whether any row matched.
            openHelper.getWritableDatabase().execSQL(sql, withValue(value, where.toArgs()));
        }
    }

    /**
     * 设置指定的字段值;
     */
    public void setColumnWhere(String column, String value, String whereClause, String[] whereArgs) {
        String sql = String.format("UPDATE %s SET %s = ? where %s", table.TABLE_NAME, column,
                whereClause);
        synchronized (lock) {
            openHelper.getWritableDatabase().execSQL(sql, withValue(value, whereArgs));
        }
    }

    // 将字段值作为第一个绑定参数放在 where 参数之前
    private static String[] withValue(String value, String[] whereArgs) {
        // With value "x" and whereArgs {"5"} the result is {"x", "5"}, matching the SET
        // placeholder followed by the where placeholders.
        String[] bindArgs = new String[whereArgs == null ? 1 : whereArgs.length + 1];
        bindArgs[0] = value;
        if (whereArgs != null) {
            System.arraycopy(whereArgs, 0, bindArgs, 1, whereArgs.length);
        }
        return bindArgs;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the open helper when the database file is first created; the table definition
        // runs its own DDL.
        table.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table receives both versions and decides which steps to apply, for example with
        // isIncludeChange.
        table.upgradeTable(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrade handling is left entirely to the table definition.
        table.downgradeTable(db, oldVersion, newVersion);
    }

}
