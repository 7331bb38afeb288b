/*
 * Represents one file entry of a lesson, identified by lessonId, mediaId, a row type and a
 * sub_index, and holding the file's URL and local path. Rows can be built directly or from a
 * cursor through EntityMapper, read in bulk by queryAll and written by saveToDB, all through the
 * lesson table.
 */
package com.quanevan.tyty.common.model.update.v1;

import android.database.Cursor;

import com.quanevan.common.cominterface.iNoObfuscateMember;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.eLessonRowType;

import java.util.ArrayList;

public class LessonRowV0 implements iNoObfuscateMember {

    public String lessonId;
    public String mediaId;
    public eLessonRowType type;

    public String file_url;
    public String file_local;

    public int sub_index;

    public LessonRowV0() {

    }

    /**
     * The argument order differs from the field order: mediaId comes second and sub_index comes
     * before the two file strings, so positional calls must follow this signature.
     */
    public LessonRowV0(String lessonId, String mediaId, eLessonRowType type, int sub_index, String file_url, String file_local) {
        this.lessonId = lessonId;
        this.type = type;
        this.sub_index = sub_index;
        this.file_url = file_url;
        this.file_local = file_local;
        this.mediaId = mediaId;
    }


    private static TableDao getTable() {
        return AppGlobals.database.lessonTable;
    }

    public LessonRowV0(Cursor cursor) {

        EntityMapper.readAllFields(this, cursor);
    }


    public long saveToDB() {
        return getTable().save(this);
    }

    public static ArrayList<LessonRowV0> queryAll() {
        Cursor cursor = getTable().query(null, null, null, null);

        // The cursor is closed in finally even when reading a row throws, and the exception still
        // propagates.
        try {
            ArrayList<LessonRowV0> rows = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                rows.add(new LessonRowV0(cursor));

                cursor.moveToNext();
            }
            return rows;

        } finally {
            cursor.close();
        }
    }
}
