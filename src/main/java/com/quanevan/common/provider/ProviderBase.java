/*
 * Content provider that routes each request to a handler registered per URI pattern. addTable
 * registers two patterns for each table, the table path and the path followed by a numeric id. It
 * gives them consecutive match codes that also serve as indexes into the handler list. Each CRUD
 * and getType call matches the URI, rejects unknown codes with IllegalArgumentException, and
 * delegates to the handler at that index. onCreate passes the handler list, database name and
 * version to DatabaseHelper.
 */
package com.quanevan.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class ProviderBase extends ContentProvider {
    private DatabaseHelper dbHelper;
    private String authority = "";
    // 数据库名称
    public String dbName = "quanevan.db";

    // 数据库版本
    public int dbVersion;
 
    private List<UriHandler> handlers = new ArrayList<UriHandler>();
    /**
     * Next match code; it stays equal to handlers.size() because each addURI is paired with
     * exactly one handlers.add.
     */
    private int handlerCount = 0;
    /**
     * NO_MATCH makes an unmatched URI return -1, which the match < 0 checks reject.
     */
    private final UriMatcher matcher;

    public ProviderBase(String authority, String database, int version) {
        this.authority = authority;
        this.matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // An empty name keeps "quanevan.db"; otherwise ".db" is appended, so "notes" becomes
        // "notes.db".
        if (!"".equals(database)) {
            dbName = database + ".db";
        }
        this.dbVersion = version;
    }

    protected void addTable(BaseTabble table) {
        // The first table "notes" gets code 0 for "notes" (TableHandler) and 1 for "notes/5"
        // (ItemHandler); the next table gets 2 and 3.
        matcher.addURI(authority, table.TABLE_NAME, handlerCount++);
        handlers.add(new TableHandler(table));
        matcher.addURI(authority, table.TABLE_NAME + "/#", handlerCount++);
        handlers.add(new ItemHandler(table));
    }
    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {
        Log.v("Provider", "delete " + uri);
        int match = matcher.match(uri);
        if (match < 0 || match >= handlerCount) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return handlers.get(match).delete(uri, arg1, arg2);
    }

    @Override
    public String getType(Uri uri) {
        int match = matcher.match(uri);
        if (match < 0 || match >= handlerCount) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return handlers.get(match).getType();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = matcher.match(uri);
        if (match < 0 || match >= handlerCount) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return handlers.get(match).insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext(), handlers, dbName, dbVersion);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        if (match < 0 || match >= handlerCount) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = handlers.get(match).query(uri, projection, selection, selectionArgs, sortOrder);
        // Logging the row count calls getCount on the handler's cursor, so the handler must return
        // a non-null cursor.
        Log.v("Provider", "query "+cursor.getCount());
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        if (match < 0 || match >= handlerCount) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return handlers.get(match).update(uri, values, selection, selectionArgs);
    }
}
