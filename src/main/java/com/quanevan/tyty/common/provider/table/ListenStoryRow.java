/*
 * Maps rows of the ListenStory table, keyed by elm_task_id, whose extraJson column holds a
 * Gson-serialized ListenStory. The static helpers each query through
 * AppGlobal.db.listenStoryTable, copy the current cursor row into a ListenStoryRow, decode
 * extraJson, and close the cursor before returning. updateLeftCycle reads the stored story and
 * writes it back with a new count, while save hands an instance to the table.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.cominterface.iNoObfuscateMember;
import com.quanevan.common.db.common.CursorMapper;
import com.quanevan.tyty.common.app.AppGlobal;

import java.util.ArrayList;

public class ListenStoryRow implements iNoObfuscateMember {

    private static final String TAG = "ListenStoryRow";
    /**
     * Both field names match the column names declared in ListenStoryTable.
     */
    public String elm_task_id;
    public String extraJson;

    public ListenStoryRow() {
    }

    public ListenStoryRow(Cursor cursor) {
        CursorMapper.fill(this, cursor);
    }

    /**
     * The task id is stored twice: once in the key column and once inside the JSON written to
     * extraJson.
     */
    public ListenStoryRow(ListenStory listenStory) {
        this.elm_task_id = listenStory.elmTaskId;
        this.extraJson = new Gson().toJson(listenStory);
    }


    public static void deleteRow(String elm_task_id) {
        AppGlobal.db.listenStoryTable.deleteWhere(new String[]{"elm_task_id"}, new String[]{elm_task_id});
    }

    /**
     * A null or empty id returns false without querying; otherwise the result is true when at
     * least one row matches.
     */
    public static boolean exist(String elm_task_id) {
        if (TextUtils.isEmpty(elm_task_id)) {
            return false;
        }
        Cursor rowCursor = AppGlobal.db.listenStoryTable.query(null, "elm_task_id = ?",
                new String[]{elm_task_id}, null);
        boolean hasNext = rowCursor.moveToFirst();
        rowCursor.close();
        return hasNext;
    }

    /**
     * Returns 1, not 0, when no row matches, after logging an error; with a match, the doneTimes
     * decoded from the first row's JSON is returned.
     */
    public static int getDoneTiems(String elm_task_id) {
        Cursor rowCursor = AppGlobal.db.listenStoryTable.query(null, "elm_task_id = ?",
                new String[]{elm_task_id}, null);
        rowCursor.moveToFirst();
        int doneTiems = 1;
        if (rowCursor.getCount() != 0) {
            ListenStoryRow row = new ListenStoryRow(rowCursor);
            doneTiems = new Gson().fromJson(row.extraJson, ListenStory.class).doneTimes;
        } else {
            Log.e(TAG, "NO DATA EXIST");
        }
        rowCursor.close();
        return doneTiems;
    }

    /**
     * On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
     * returned. Each row's JSON is decoded separately, and the list keeps cursor order.
     */
    public static ArrayList<ListenStory> queryAllListenStories() {
        Cursor rowCursor = AppGlobal.db.listenStoryTable.query(null, null, null, null);

        ArrayList<ListenStory> list = new ArrayList<>();

        rowCursor.moveToFirst();

        while (!rowCursor.isAfterLast() ) {
            ListenStoryRow listenStoryRow = new ListenStoryRow(rowCursor); // fills fields from the cursor's current row
            Gson gs = new Gson();
            ListenStory listenStory = gs.fromJson(listenStoryRow.extraJson, ListenStory.class);

            list.add(listenStory);
            rowCursor.moveToNext();
        }

        rowCursor.close();
        return list;
    }

    /**
     * Rewrites the stored JSON with doneTimes set to the given count, keeping the stored endDate.
     */
    public static void updateLeftCycle(String elm_task_id, int doneTimes) {
        Cursor rowCursor = AppGlobal.db.listenStoryTable.query(null, "elm_task_id = ?",
                new String[]{elm_task_id}, null);
        ListenStory story;
        // Only the first matching row is read; when none exists, a fresh story with a null endDate
        // is serialized instead.
        if (rowCursor.moveToFirst()) {
            story = new Gson().fromJson(new ListenStoryRow(rowCursor).extraJson, ListenStory.class);
            story.doneTimes = doneTimes;
        } else {
            story = new ListenStory(elm_task_id, null, doneTimes);
        }
        rowCursor.close();
        // Only the extraJson column is rewritten, and only for rows whose elm_task_id equals the
        // given id.
        AppGlobal.db.listenStoryTable.updateColumn("extraJson", new Gson().toJson(story), "elm_task_id = ?", new String[]{elm_task_id});
    }

    /**
     * The table's queryId finds existing rows by matching elm_task_id.
     */
    public void save() {
        AppGlobal.db.listenStoryTable.save(this);
    }

}
