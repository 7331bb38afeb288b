/*
 * Maps one story table row, holding an audio URL, local path and times, onto fields through
 * EntityMapper. It reads every returned row or saves one row through the story table.
 */
package com.quanevan.tyty.common.model.update.v1;

import android.database.Cursor;

import com.quanevan.common.cominterface.iNoObfuscateMember;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public class StoryRowV0 implements iNoObfuscateMember {

    public String storyId;
    public String audio_url;
    public String audio_local;
    public String audio_times;


    public StoryRowV0() {

    }

    public StoryRowV0(Cursor cursor) {

        EntityMapper.readAllFields(this, cursor);
    }

    private static TableDao getTable() {
        return AppGlobals.database.storyTable;
    }

    public static List<StoryRowV0> queryAll() {

        Cursor cursor = getTable().query(null, null, null, null);

        ArrayList<StoryRowV0> stories = new ArrayList<>();
        // An empty result leaves isAfterLast true at once and yields an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stories.add(new StoryRowV0(cursor));

            cursor.moveToNext();
        }
        // The cursor is closed after every row has been copied into the list and before the list
        // is returned.
        cursor.close();
        return stories;
    }

    public long saveToDB() {
        return getTable().save(this);
    }
}
