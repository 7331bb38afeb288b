/*
 * Holds one lesson-cover record: media URLs and local paths, has_ flags, progress counters and
 * ordering indexes, filled from a cursor or ContentValues through EntityMapper. queryAll reads
 * every returned row, saveToDB writes one row and deleteAll calls deleteWithArgs, all through the
 * lesson-cover table.
 */
package com.quanevan.tyty.common.model.update.v1;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.cominterface.iNoObfuscateMember;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Serializable lets instances be written with standard Java serialization.
 */
public class LessonCoverRowV0 implements iNoObfuscateMember, Serializable {

    public String lessonId;
    public String showId;
    public String mediaId;

    public String lesson_title;
    public String category_title;
    public String cover_local;
    public String audio_url;
    public String audio_local;
    public String video_url;
    public String video_local;
    public boolean has_photo;
    public boolean has_audio;
    public boolean has_video;
    /**
     * The is_ progress fields are ints starting at 0, unlike the boolean has_ flags above.
     */
    public int is_readed = 0;
    public int is_recorded = 0;
    public int is_exercised = 0;
    public int is_dubbinged = 0;
    public boolean isDownloaded = false;
    public int lesson_version = 0;
    public int category_index;
    public int lesson_index;

    public LessonCoverRowV0() {

    }

    public LessonCoverRowV0(ContentValues cv) {

        EntityMapper.putAllFields(this, cv);
    }

    public LessonCoverRowV0(Cursor cursor) {

        EntityMapper.readAllFields(this, cursor);
    }

    public static ArrayList<LessonCoverRowV0> queryAll() {

        Cursor cursor = getTable().query(null, null, null, null);
        // The finally block closes the cursor whether the loop completes or a read throws; unlike
        // the lesson-audio query, errors still reach the caller.
        try {

            ArrayList<LessonCoverRowV0> lessonCoverList = new ArrayList<>();
            // An empty result leaves isAfterLast true at once, so an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lessonCoverList.add(new LessonCoverRowV0(cursor));

                cursor.moveToNext();
            }
            return lessonCoverList;

        } finally {
            cursor.close();
        }
    }

    public long saveToDB() {
        return AppGlobals.database.lessonCoverTable.save(this);
    }

    public static void deleteAll() {
        AppGlobals.database.lessonCoverTable.deleteWithArgs(null, null);
    }

    private static TableDao getTable() {
        return AppGlobals.database.lessonCoverTable;
    }
}
