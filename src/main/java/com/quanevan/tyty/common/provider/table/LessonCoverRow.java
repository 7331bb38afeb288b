/*
 * Represents one lesson cover entry: a lesson's titles, its position within its book, media URLs,
 * feature flags and progress markers, stored in the lessonCover table. Rows are built from a
 * shared item, from a lesson summary plus its book id, or from a cursor, and are written back with
 * saveToDB. Static helpers query or delete through the lessonCover DAO; each starts from the
 * inherited selectionWithServerId() builder and adds a lessonId or mediaId condition. Because the
 * class is Serializable, a row object can be passed wherever a Serializable is expected.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.quanevan.common.cominterface.iNoObfuscateMember;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppGlobals;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonCoverRow extends TableRowBase implements iNoObfuscateMember, Serializable {
    public String serverId;
    /**
     * Holds the owning book id; queryBookById and delLessonInBook match on it.
     */
    public String mediaId;
    public String lessonId;
    /**
     * category_index and lesson_index give the lesson's position within its book, and
     * queryBookById sorts by category_index and then lesson_index.
     */
    public int category_index;
    public int lesson_index;
    public String cover_url;
    public String category_title;
    public String lesson_title;
    public boolean isDownloaded = false;
    public String video_url;
    public int is_readed = 0;
    public int is_recorded = 0;
    public int lesson_version = 0;
    public boolean isActivate;

    public String audio_url;

    public boolean has_audio;
    public boolean has_video;
    public boolean has_photo;

    public String showId;

    public eVoiceAssessType voiceAssess;

    public String video_id;

    public boolean has_exam;
    public String exam_url;
    public int is_exercised = 0;
    public int is_dubbinged = 0;
    public boolean has_dubbing;

    public boolean isLock;
    public String validDate;
    public boolean hasGate;

    public eOpenType openType;

    public boolean canShareOutside = true;

    public boolean hasLink;
    public String linkUrl;


    /**
     * Starts as an empty string rather than null, matching the empty value the version 33 upgrade
     * writes into existing rows.
     */
    public String extraJson="";

    /**
     * Fills only what a share provides: both indexes are 0, category_title is the literal "share",
     * and the video and exam fields are cleared. Fields not assigned here keep their declared
     * defaults, e.g. canShareOutside stays true and isActivate false.
     */
    public LessonCoverRow(SShare share) {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.mediaId = share.mediaId;
        this.lessonId = share.lessonId;
        this.category_index = 0;
        this.lesson_index = 0;
        this.cover_url = share.snapshotUrl;
        this.category_title = "share";
        this.lesson_title = share.title;
        this.video_url = null;
        this.has_audio = false;
        this.has_photo = false;
        this.has_video = false;
        this.voiceAssess = share.voiceAssess;
        this.video_id = null;
        this.has_exam = false;
        this.exam_url = null;
        this.has_dubbing = hasDubbing(share.contentType, share.bookType);
        this.openType = share.openType;
    }

    /**
     * True only for an EduLesson whose book type is dubbing_video; e.g. an EduShow share, or a
     * lesson with a null book type, gives false.
     */
    private boolean hasDubbing(eContentType contentType, eBookType bookType) {
        return contentType == eContentType.EduLesson && bookType != null && bookType == eBookType.dubbing_video;
    }


    /**
     * bookId rather than a field of the lesson becomes mediaId, which links the lesson to its book
     * for the mediaId-based query and delete. Progress markers such as is_readed and is_recorded
     * are not taken from the lesson and stay 0, and isDownloaded stays false.
     */
    public LessonCoverRow(SSimpleLesson courseSplite, String bookId) {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
        this.mediaId = bookId;


        this.lessonId = courseSplite.lessonId;
        this.category_index = courseSplite.category;
        this.lesson_index = courseSplite.number;
        this.cover_url = courseSplite.snapshotUrl;
        this.category_title = courseSplite.categoryTitle;
        this.lesson_title = courseSplite.title;
        this.video_url = courseSplite.videoUrl;
        this.audio_url = courseSplite.audioUrl;
        this.lesson_version = courseSplite.lessonVersion;

        this.has_video = courseSplite.hasVideo;
        this.has_audio = courseSplite.hasAudio;
        this.has_photo = courseSplite.hasPhoto;

        this.voiceAssess = courseSplite.voiceAssess;

        this.video_id = courseSplite.videoId;

        this.has_exam = courseSplite.hasExam;
        this.exam_url = courseSplite.examUrl;
        this.has_dubbing = courseSplite.hasDubbing;

        this.isActivate = courseSplite.isActivate;
        this.isLock = courseSplite.isLock;
        this.validDate = courseSplite.validDate;
        this.hasGate = courseSplite.hasGate;

        this.openType = courseSplite.openType;
        this.canShareOutside = courseSplite.canShareOutside;

        this.hasLink = courseSplite.hasLink;
        this.linkUrl = courseSplite.linkUrl;


    }


    /**
     * Populates fields from the cursor's current row; the constructor does not move the cursor, so
     * positioning it is the caller's job.
     */
    public LessonCoverRow(Cursor cursor) {
        EntityMapper.readAllFields(this, cursor);
    }

    public LessonCoverRow(ContentValues cv) {
        EntityMapper.putAllFields(this, cv);
    }

    public LessonCoverRow() {
        this.serverId = AppGlobals.appState.userConfig.serverIdUser;
    }


    private static TableDao getTable() {
        return AppGlobals.database.lessonCoverTable;
    }


    /**
     * Collects every row the inherited selection matches, in the order the query returns them; an
     * empty result gives an empty list, and the cursor is closed in finally even if mapping a row
     * throws.
     */
    public static ArrayList<LessonCoverRow> queryAll() {
        Cursor cursor = getTable().queryWithSelection(null, selectionWithServerId(), null);
        try {
            ArrayList<LessonCoverRow> coverList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LessonCoverRow dlna = new LessonCoverRow(cursor);
                coverList.add(dlna);
                cursor.moveToNext();
            }
            return coverList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes by lessonId within the inherited selection; a lessonId with no rows deletes nothing.
     */
    public static void delete(String lessonId) {
        WhereBuilder selection = selectionWithServerId();
        selection.addStringCondition("lessonId", lessonId);
        AppGlobals.database.lessonCoverTable.deleteWhere(selection);

    }


    /**
     * Returns the first matching row, or null when none match; the cursor is closed in finally on
     * both paths.
     */
    public static LessonCoverRow queryLesson(String lessonId) {
        WhereBuilder selection = selectionWithServerId();
        selection.addStringCondition("lessonId", lessonId);
        Cursor cursor = getTable().queryWithSelection(null, selection, null);
        cursor.moveToFirst();
        try {
            if (!cursor.isAfterLast()) {
                return new LessonCoverRow(cursor);
            }
        } finally {
            cursor.close();
        }

        return null;
    }


    /**
     * Removes every row whose mediaId equals bookId, such as the rows the SSimpleLesson
     * constructor built for that book.
     */
    public static void delLessonInBook(String bookId) {
        WhereBuilder selection = selectionWithServerId();
        selection.addStringCondition("mediaId", bookId);
        AppGlobals.database.lessonCoverTable.deleteWhere(selection);
    }


    /**
     * The order string sorts by category first and then by lesson within it; e.g. category 1
     * lesson 2 comes before category 2 lesson 1.
     */
    public static ArrayList<LessonCoverRow> queryBookById(String bookId) {
        WhereBuilder builder = selectionWithServerId();
        builder.addStringCondition("mediaId", bookId);
        Cursor cursor = getTable().queryWithSelection(null, builder, "category_index , lesson_index");

        try {
            ArrayList<LessonCoverRow> coverList = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LessonCoverRow dlna = new LessonCoverRow(cursor);
                coverList.add(dlna);
                cursor.moveToNext();
            }
            return coverList;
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
}
