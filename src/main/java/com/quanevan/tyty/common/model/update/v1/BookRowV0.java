/*
 * Maps one book table row onto public fields, filled from a cursor row or ContentValues through
 * EntityMapper. It offers a read of every row the query returns and a save of one row, both
 * through the shared book table object.
 */
package com.quanevan.tyty.common.model.update.v1;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class BookRowV0 extends TableRowBase {
    public String age;
    public String title;
    public String userId;
    public String mediaId;
    public String cover_url;
    public String cover_local;
    /**
     * Starts at 0 when a row is built with the no-argument constructor.
     */
    public int book_version = 0;
    public eBookType booktype;

    public BookRowV0() {

    }

    public BookRowV0(ContentValues cv) {

        EntityMapper.putAllFields(this, cv);
    }

    public BookRowV0(Cursor cursor) {

        EntityMapper.readAllFields(this, cursor);
    }

    public static ArrayList<BookRowV0> queryAllBooks() {

        Cursor cursor = AppGlobals.database.bookTable.query(null, null, null, null);
        ArrayList<BookRowV0> books = new ArrayList<>();

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            books.add(new BookRowV0(cursor));

            cursor.moveToNext();
        }
        // The cursor is closed after every row has been read into the list.
        cursor.close();
        return books;
    }

    public long saveToDB() {
        return AppGlobals.database.bookTable.save(this);
    }

    protected static TableDao getTable() {
        return AppGlobals.database.bookTable;
    }
}
