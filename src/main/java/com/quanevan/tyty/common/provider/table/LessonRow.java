/*
 * Holds one row of the Lesson table and the static helpers that save and delete such rows through
 * AppGlobals.database.lessonTable. Constructors that build a row from arguments stamp serverId
 * with the current user config's serverIdUser. The Cursor and ContentValues constructors leave the
 * fields to EntityMapper. deleteLesson is scoped by selectionWithServerId, while deleteAll passes
 * no condition at all.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;

public class LessonRow extends TableRowBase {
    public String serverId;
    public String lessonId;
    public String mediaId;
    public eLessonRowType type;
    public int sub_index;
    public String file_url;
    public String content_type;
    public eBookType bookType;
    public int version;

    public LessonRow() {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    public LessonRow(String lessonId, String mediaId, eContentType content_type, eLessonRowType lessonRowType, int sub_index, String file_url) {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.lessonId = lessonId;
        // String concatenation turns the enum into its text, and a null content_type becomes the
        // string "null" rather than a null field.
        this.content_type = content_type + "";
        this.type = lessonRowType;
        this.sub_index = sub_index;
        this.file_url = file_url;

        this.mediaId = mediaId;
    }

    /**
     * Same as the shorter constructor but also sets version and bookType; the shorter one leaves
     * version at 0 and bookType null.
     */
    public LessonRow(String lessonId, int version, String mediaId, eContentType content_type, eLessonRowType lessonRowType, int sub_index, String file_url, eBookType bookType) {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.lessonId = lessonId;
        this.version = version;
        this.content_type = content_type + "";
        this.type = lessonRowType;
        this.sub_index = sub_index;
        this.file_url = file_url;
        this.mediaId = mediaId;
        this.bookType = bookType;
    }

    /**
     * Conditions chain onto selectionWithServerId, so only current-server rows with both this
     * lesson id and this content type are removed; contentType goes through addObjectCondition,
     * not the string variant.
     */
    public static void deleteLesson(String lessonId, eContentType contentType) {
        getTable().deleteWhere(
                selectionWithServerId()
                        .addStringCondition(LessonTable.COL_LESSON_ID, lessonId)
                        .addObjectCondition(LessonTable.COL_CONTENT_TYPE, contentType));
    }
    public static void deleteAll() {
        // A null selection and null arguments are passed with no serverId condition, unlike
        // deleteLesson.
        getTable().deleteWithArgs(null, null);
    }

    public LessonRow(Cursor row) {
        // serverId is not stamped from the config here; whatever EntityMapper reads from the
        // cursor stands.
        EntityMapper.readAllFields(this, row);
    }

    public LessonRow(ContentValues row) {
        EntityMapper.putAllFields(this, row);
    }

    public long saveToDB(){
        return getTable().save(this);
    }

    private static TableDao getTable() {
        return AppGlobals.database.lessonTable;
    }
}
