/*
 * Looks up one column value, normally a row id, by matching one or more columns of a ContentValues
 * row against a table. Both methods return the first row's value as a long, or -1 when nothing
 * matches, and close the cursor before either return.
 */
package com.quanevan.common.db.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

public class RowIdQuery {
    /**
     * fields names a single column or expression; e.g. queryRowId(db, "t", "_id", "name", v) runs
     * SELECT _id FROM t WHERE name=? with v's name bound as the argument.
     */
    public static long queryRowId(SQLiteDatabase db, String tblName, String fields, String expValColName, ContentValues values) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tblName);
        String[] columns = {fields};
        qb.appendWhere(expValColName + "=?");
        String[] selValue = {values.getAsString(expValColName)};
        Cursor cursor = qb.query(db, columns, null, selValue, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return -1L;
        }
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    /**
     * Every listed column must match; a column absent from values is compared against the text
     * "null" from String.valueOf.
     */
    public static long queryRowIdByKeys(SQLiteDatabase db, String tblName, String fields, String[] expValColNames, ContentValues values) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tblName);
        String[] columns = {fields};
        WhereBuilder whereBuilder = new WhereBuilder();
        for (String colName : expValColNames) {
            Object value = values.get(colName);
            whereBuilder.addStringCondition(colName, String.valueOf(value));
        }
        qb.appendWhere(whereBuilder.toSelection());
        String[] selValue = whereBuilder.toArgs();
        // Clearing after toArgs leaves selValue intact because toArray returned a separate array.
        whereBuilder.clear();
        Cursor cursor = qb.query(db, columns, null, selValue, null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return -1L;
        }
        cursor.moveToFirst();
        // If several rows match, only the first returned row is used.
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }
}
