/*
 * Maps one row of the Story table to an object and offers static queries and deletes over it.
 * Reads and targeted deletes start from selectionWithServerId and add a storyId condition, so they
 * stay within the current server's rows. Writes go through the table's save, which resolves an
 * existing row via StoryTable.queryId. Rows can be built from a Cursor, from ContentValues or from
 * a downloaded SStoryFull.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 绘本行
 */

public class StoryRow extends TableRowBase {
    public String serverId;
    public String storyId;
    public String audio_url;
    public String audio_times;
    /**
     * The initializer runs before every constructor body, so rows built by the default or
     * SStoryFull constructor keep "{}", while the mapper-based constructors may overwrite it.
     */
    public String extraJson = "{}";

    public StoryRow() {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    /**
     * Unlike the default constructor, this does not preset serverId from the user config.
     */
    public StoryRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    public StoryRow(ContentValues contentValues) {
        EntityMapper.putAllFields(this, contentValues);
    }

    public StoryRow(SStoryFull story) {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.storyId = story.mediaId;
        this.audio_url = story.recordUrl;
        this.audio_times = story.configs;
    }

    /**
     * Returns the first matching row for mediaId under the current server, or null when there is
     * none; the cursor is closed in finally only after its values are copied into the row.
     */
    public static StoryRow queryStory(String mediaId) {
        Cursor cursor = null;
        try {
            WhereBuilder selection = selectionWithServerId().addStringCondition(StoryTable.COL_STORY_ID, mediaId);
            cursor = getTable().queryWithSelection(null, selection, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                return new StoryRow(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    public static List<StoryRow> queryAll() {
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId(), null);
        List<StoryRow> arrayList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            arrayList.add(new StoryRow(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public long saveToDB() {
        return getTable().save(this);
    }

    public static void deleteStory(String mediaId) {
        WhereBuilder selection = selectionWithServerId().addStringCondition(StoryTable.COL_STORY_ID, mediaId);
        getTable().deleteWhere(selection);
    }

    /**
     * Passes no selection, so unlike deleteStory(String) it is not limited to the current
     * serverId.
     */
    public static void deleteAllStory() {
        getTable().deleteWithArgs(null, null);
    }

    public void deleteStory() {
        if (this.storyId != null)
            deleteStory(this.storyId);
    }

    private static TableDao getTable() {
        return AppGlobals.database.storyTable;
    }
}
