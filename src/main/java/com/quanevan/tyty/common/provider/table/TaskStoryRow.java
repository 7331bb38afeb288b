/*
 * Stores per-task progress in the ListenStory table as one JSON blob per task, keyed by
 * elm_task_id under the current serverId. Writers turn a TaskStory into extraJson with Gson;
 * readers decode extraJson back into TaskStory and return those objects rather than rows.
 * updateLeftCycle combines exist, a read and a column update, so a task's row is created on the
 * first call and only its JSON is rewritten on later calls.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class TaskStoryRow extends TableRowBase {
    private static final String TAG = "TaskStoryRow";
    public String serverId;
    public String elm_task_id;
    public String extraJson;

    public TaskStoryRow() {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    public TaskStoryRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    /**
     * Copies elmTaskId into its own column so lookups can filter on it, and serializes the whole
     * TaskStory, serverId included, into extraJson.
     */
    public TaskStoryRow(TaskStory taskStory) {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.elm_task_id = taskStory.elmTaskId;
        Gson gson = new Gson();
        this.extraJson = gson.toJson(taskStory);
    }

    /**
     * Returns decoded TaskStory objects, not rows, for the current server only; an empty result
     * gives an empty list.
     */
    public static ArrayList<TaskStory> queryAllTaskStories() {
        Cursor cursor = AppGlobals.database.taskStoryTable.queryWithSelection(null, selectionWithServerId(), null);
        ArrayList<TaskStory> taskStories = new ArrayList<TaskStory>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TaskStoryRow taskStoryRow = new TaskStoryRow(cursor);
            TaskStory ts = new Gson().fromJson(taskStoryRow.extraJson, TaskStory.class);
            taskStories.add(ts);
            cursor.moveToNext();
        }
        cursor.close();

        return taskStories;
    }


    public static void deleteRow(String taskId) {
        WhereBuilder selection = selectionWithServerId().addStringCondition(TaskStoryTable.COL_ELM_TASK_ID, taskId);
        AppGlobals.database.taskStoryTable.deleteWhere(selection);
    }


    /**
     * Rewrites the whole JSON with doneTimes set to the given count, keeping the stored endDate.
     * Example: elmTaskId "t1" with doneTimes 3 stores doneTimes 3.
     */
    public static void updateLeftCycle(String elmTaskId, int doneTimes) {
        // endDate starts null, so on a first save the stored JSON carries a null endDate.
        TaskStory taskStory = new TaskStory(elmTaskId, null, doneTimes);
        boolean isExist = exist(elmTaskId);
        if (isExist == false) {
            // 这条数据得不到就save一次
            TaskStoryRow taskStoryRow = new TaskStoryRow(taskStory);
            AppGlobals.database.taskStoryTable.save(taskStoryRow);
        } else {
            // Reads the stored endDate back so the rewrite below keeps it; if moveToFirst finds no
            // row, endDate stays null.
            Cursor cursor = AppGlobals.database.taskStoryTable.queryWithSelection(null, selectionWithServerId().addStringCondition(TaskStoryTable.COL_ELM_TASK_ID, elmTaskId), null);
            if (cursor.moveToFirst()) {
                taskStory.endDate = new Gson().fromJson(new TaskStoryRow(cursor).extraJson, TaskStory.class).endDate;
            }
            cursor.close();
            // Only the extraJson column is replaced; the row's serverId and elm_task_id columns
            // are left as they were.
            AppGlobals.database.taskStoryTable.setColumn(TaskStoryTable.COL_EXTRA_JGON, new Gson().toJson(taskStory), selectionWithServerId().addStringCondition(TaskStoryTable.COL_ELM_TASK_ID, elmTaskId));
        }
    }

    /**
     * Returns doneTimes from the first matching row's JSON, or 0 with an error log when the task
     * has no row for the current server.
     */
    public static int getDoneTiems(String elmTaskId) {
        Cursor cursor = AppGlobals.database.taskStoryTable.queryWithSelection(null, selectionWithServerId().addStringCondition(TaskStoryTable.COL_ELM_TASK_ID, elmTaskId), null);
        try {
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                TaskStoryRow tst = new TaskStoryRow(cursor);
                TaskStory taskStory = new Gson().fromJson(tst.extraJson, TaskStory.class);
                return taskStory.doneTimes;
            } else {
                Log.e(TAG, "NO DATA EXIST");
                return 0;
            }
        } finally {
            cursor.close();
        }
    }

    public static boolean exist(String taskId) {
        // An empty or null id returns false without running a query.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        Cursor cursor = AppGlobals.database.taskStoryTable.queryWithSelection(null, selectionWithServerId().addStringCondition(TaskStoryTable.COL_ELM_TASK_ID, taskId), null);
        boolean bExist = cursor.moveToFirst();
        cursor.close();
        return bExist;
    }

    public void save() {
        AppGlobals.database.taskStoryTable.save(this);
    }
}
