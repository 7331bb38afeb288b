/*
 * Base for one table's schema. Subclasses register columns with addColun, and the class turns them
 * into CREATE TABLE SQL with an _id INTEGER PRIMARY KEY column first. createTable drops and
 * rebuilds the table, while upgradeTable and downgradeTable only create it when absent.
 * alterAddCol and recreateTable change an existing table. Columns must be registered before any
 * create path runs, because the SQL is built from mColumns at that moment.
 */
package com.quanevan.common.db.common;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TableBase implements BaseColumns {
    public final String DEFAULT_SORT_ORDER;
    public final String TABLE_NAME;
    protected boolean mEnumAsString;
    private ArrayList<Column> mColumns;

    /**
     * Each table implements this to find the id of the row that values identify; RowIdQuery's
     * helpers, which return -1 on no match, fit this signature.
     */
    public abstract long queryId(SQLiteDatabase db, ContentValues values);

    public TableBase(String tableName, boolean enumAsString) {
        this.mEnumAsString = false;
        this.mColumns = new ArrayList<>();
        this.DEFAULT_SORT_ORDER = "_id ASC";
        this.TABLE_NAME = tableName;
        this.mEnumAsString = enumAsString;
    }

    public boolean getEnumAsString() {
        return this.mEnumAsString;
    }

    /**
     * Drops the table before creating it, so any existing rows are lost.
     */
    public void createTable(SQLiteDatabase db) {
        dropTable(db);
        createTableIfNotExist(db);
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + this.TABLE_NAME);
    }

    private void createTableIfNotExist(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS " + this.TABLE_NAME + " (_id INTEGER PRIMARY KEY ");
        Iterator<Column> it = this.mColumns.iterator();
        while (it.hasNext()) {
            Column col = it.next();
            sql.append(", ");
            sql.append(col.columnName);
            sql.append(" ");
            sql.append(col.sqlType);
            // A column with a default gets DEFAULT 0 or DEFAULT NULL; one without gets NOT NULL,
            // so inserts must supply it. E.g. name (text, no default) and count (number, default)
            // give CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY , name TEXT NOT NULL ,
            // count INTEGER DEFAULT 0 );
            if (col.hasDefault) {
                sql.append(" DEFAULT " + col.defaultValue + " ");
            } else {
                sql.append(" NOT NULL ");
            }
        }
        sql.append(");");
        db.execSQL(sql.toString());
    }

    /**
     * The boolean says whether the column gets a default; it is not the default value.
     */
    public void addColun(String colname, Column.EType type, boolean defaultValue) {
        this.mColumns.add(new Column(colname, type, defaultValue));
    }

    /**
     * CREATE TABLE IF NOT EXISTS does nothing to an existing table, so columns added to mColumns
     * later reach it only through alterAddCol or recreateTable.
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTableIfNotExist(db);
    }

    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTableIfNotExist(db);
    }

    /**
     * Adds an INTEGER column with the given default; SQL errors such as a duplicate column are
     * only printed, so repeating the call on an existing column just logs.
     */
    protected void alterAddCol(SQLiteDatabase db, String colname, int defaultValue) {
        Column col = new Column(colname, Column.EType.number, true);
        String sql = String.format("ALTER TABLE %s ADD %s %s DEFAULT %d", this.TABLE_NAME, col.columnName, col.sqlType, Integer.valueOf(defaultValue));
        try {
            db.execSQL(sql);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    protected void alterAddCol(SQLiteDatabase db, String colname, String defaultValue) {
        Column col = new Column(colname, Column.EType.text, defaultValue != null);
        String sql = String.format("ALTER TABLE %s ADD %s %s ", this.TABLE_NAME, col.columnName, col.sqlType);
        // null and the empty string both give DEFAULT NULL; any other text is inserted as written,
        // so a string literal must carry its own quotes, e.g. "'none'".
        if (defaultValue == null) {
            sql = sql + "DEFAULT NULL ";
        } else if (defaultValue.isEmpty()) {
            sql = sql + "DEFAULT NULL ";
        } else {
            sql = sql + "DEFAULT " + defaultValue + " ";
        }
        try {
            db.execSQL(sql);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Returns -1 when values has no _id or getAsLong cannot convert it.
     */
    public long getId(ContentValues values) {
        Long id = values.getAsLong("_id");
        if (id != null) {
            return id.longValue();
        }
        return -1L;
    }

    public void removeID(ContentValues values) {
        values.remove("_id");
    }

    /**
     * Rebuilds the table to match mColumns by renaming it to NAME_tmp, creating the new table,
     * copying the rows and dropping the temp table. Each matchList pair gives a new column (first)
     * and the old column or expression that fills it (second).
     */
    public void recreateTable(SQLiteDatabase db, ArrayList<Pair<String, String>> matchList) {
        try {
            String tempName = this.TABLE_NAME + "_tmp";
            String sql = String.format("alter table %s rename  to %s", this.TABLE_NAME, tempName);
            db.execSQL(sql);
            createTableIfNotExist(db);
            String fieldStr = "";
            String fieldFromStr = "";
            // With no pairs, the copy is insert into t select * from t_tmp, which needs both
            // tables to have the same column count and order.
            if (matchList == null || matchList.size() <= 0) {
                fieldStr = "";
                fieldFromStr = "*";
            } else {
                // E.g. pairs (a,x) and (b,y) give insert into t (a,b) select x,y from t_tmp.
                Pair<String, String> fisrtPair = matchList.get(0);
                fieldStr = "(" + fisrtPair.first;
                fieldFromStr = fieldFromStr + fisrtPair.second;
                for (int i = 1; i < matchList.size(); i++) {
                    Pair<String, String> nPair = matchList.get(i);
                    fieldStr = fieldStr + String.format(",%s", nPair.first);
                    fieldFromStr = fieldFromStr + String.format(",%s", nPair.second);
                }
                fieldStr = fieldStr + ")";
            }
            String sql2 = String.format("insert into %s %s select %s from %s", this.TABLE_NAME, fieldStr, fieldFromStr, tempName);
            Log.i("TableBase", sql2);
            db.execSQL(sql2);
            db.execSQL(String.format("drop table %s", tempName));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
