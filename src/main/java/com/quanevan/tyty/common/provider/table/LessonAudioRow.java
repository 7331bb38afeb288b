/*
 * Maps one row of the lesson audio table to fields and back, with static helpers that query,
 * delete and save rows through AppGlobals.database.lessonAudioTable. Lookups and deletes start
 * from the inherited selectionWithServerId() builder and add the audio type and audio server id.
 * saveToDB hands the whole row to the table DAO. toShow turns a stored row into an SShow so the
 * audio can be handled as an education show.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.tyty.common.app.AppGlobals;

public class LessonAudioRow extends TableRowBase {
    public String serverId;
    public String audioserverId;
    public eLessonAudioType audiotype;
    public String lessonId;
    public String modifydate;
    public String audio_url;
    public String audio_times;



    public LessonAudioRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    /**
     * New rows are stamped with the current user's serverIdUser, so rows saved from here carry
     * that value in the serverId column.
     */
    public LessonAudioRow() {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
    }

    /**
     * Both id and mediaId take audioserverId, while title and date stay null, so callers that need
     * them must fill them in.
     */
    public SShow toShow(){
        SShow show = new SShow();
        show.contentType = eContentType.EduShow;
        show.id = audioserverId;
        show.title = null;
        show.date = null;
        show.lessonId = lessonId;
        show.mediaId = audioserverId;
        return show;
    }


    public static TableDao getTable() {
        return AppGlobals.database.lessonAudioTable;
    }

    public static void deleteAll() {
        getTable().deleteWithArgs(null, null);
    }

    /**
     * Returns null when no row matches, and also when any exception occurs, since the exception is
     * only printed and row is still null; only the first matching row is read.
     */
    public static LessonAudioRow queryAudio(eLessonAudioType audioType, String audioServerId) {
        LessonAudioRow row = null;
        Cursor cursor = null;
        try {
            WhereBuilder whereBuilder = selectionWithServerId();
            whereBuilder.addObjectCondition("audiotype", audioType);
            whereBuilder.addStringCondition("audioserverId", audioServerId);
            cursor = AppGlobals.database.lessonAudioTable.queryWithSelection(null, whereBuilder, null);
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return null;
            row = new LessonAudioRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is still null only if building the selection or running the query threw.
            if (cursor != null)
                cursor.close();
        }
        return row;

    }

    public static void deleteAudio(eLessonAudioType audioType, String audioServeId) {
        WhereBuilder whereBuilder = selectionWithServerId();
        whereBuilder.addObjectCondition("audiotype", audioType);
        whereBuilder.addStringCondition("audioserverId", audioServeId);
        AppGlobals.database.lessonAudioTable.deleteWhere(whereBuilder);
    }

    public long saveToDB() {
        return AppGlobals.database.lessonAudioTable.save(this);
    }
}
