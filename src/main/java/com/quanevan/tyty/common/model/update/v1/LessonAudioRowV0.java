/*
 * Maps one lesson-audio table row onto fields through EntityMapper. It offers a query that reads
 * every returned row into a list and a save of one row, both through the lesson-audio table.
 */
package com.quanevan.tyty.common.model.update.v1;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;

import java.util.ArrayList;

public class LessonAudioRowV0 extends TableRowBase {
    public String audioserverId;
    public String lessonId;
    public String audio_url;
    public String audio_local;
    public String audio_times;
    public String modifydate;
    public eLessonAudioType audiotype;

    public LessonAudioRowV0(Cursor cursor) {

        EntityMapper.readAllFields(this, cursor);
    }

    public static ArrayList<LessonAudioRowV0> queryAll() {

        Cursor cursor = null;
        ArrayList<LessonAudioRowV0> lessonCoverList = new ArrayList<>();

        // Any exception while querying or reading is printed and swallowed, so the caller gets the
        // rows read so far, possibly none, instead of an error.
        try {
            cursor = AppGlobals.database.lessonAudioTable.query(null, null, null, null);
            cursor.moveToFirst();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lessonCoverList.add(new LessonAudioRowV0(cursor));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The query itself may throw and leave cursor null, hence the check before closing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return lessonCoverList;
    }


    public long saveToDB() {

        return AppGlobals.database.lessonAudioTable.save(this);
    }

    /**
     * Public here, while getTable is private or protected in the sibling row classes.
     */
    public static TableDao getTable() {
        return AppGlobals.database.lessonAudioTable;
    }
}
