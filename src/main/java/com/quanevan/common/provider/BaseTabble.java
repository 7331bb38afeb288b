/*
 * Base for describing one SQLite table served by a content provider. The constructor derives the
 * table's content URIs and MIME types from the table name and provider authority. Subclasses
 * register columns with addColun, and createTable then builds the CREATE TABLE statement from
 * them. Subclasses also supply queryId to find a row id for given values.
 */
package com.quanevan.common.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public abstract class BaseTabble implements BaseColumns {
	public final Uri CONTENT_URI;
	public final Uri CONTENT_ID_URI_BASE;

	public final String TABLE_NAME;

	public final String CONTENT_TYPE;
	public final String CONTENT_ITEM_TYPE;

	/**
	 * Registration order here is the column order in the created table.
	 */
	private ArrayList<Column> mColumns = new ArrayList<Column>();

	public final String DEFAULT_SORT_ORDER = "_id ASC";

	public abstract long queryId(SQLiteDatabase db, ContentValues values);

	public BaseTabble(String tableName, String authority) {
		TABLE_NAME = tableName;
		CONTENT_URI = Uri.parse("content://" + authority + "/" + TABLE_NAME);
		CONTENT_ID_URI_BASE = Uri.parse("content://" + authority + "/"
				+ TABLE_NAME + "/");
		CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + authority + "."
				+ TABLE_NAME;
		CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + authority + "."
				+ TABLE_NAME;
	}

	public void addColun(String col, Column.EType type, boolean hasDefault) {
		mColumns.add(new Column(col, type, hasDefault));
	}

	public void createTable(SQLiteDatabase db) {
		// Any existing table is dropped first, so its rows are lost on every call.
		dropTable(db);
		StringBuilder command = new StringBuilder();
		// The _id integer primary key always leads. Each column follows with its name and SQL
		// type, then DEFAULT if it has a default or NOT NULL otherwise. A number column "count"
		// with a default adds ", count INTEGER DEFAULT 0 ".
		command.append("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY ");
		for (Column tc : mColumns) {
			command.append(", ");
			command.append(tc.name);
			command.append(" ");
			command.append(tc.sqlType);
			if (tc.hasDefault) {
				command.append(" DEFAULT " + tc.defaultValue + " ");
			} else {
				command.append(" NOT NULL ");

			}
		}
		command.append(");");

		db.execSQL(command.toString());
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
}
