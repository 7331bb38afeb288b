/*
 * Defines the lessonCover table: column name constants, the column list registered in the
 * constructor, how an existing row id is looked up, and the chain of schema steps run on a
 * database upgrade. Apart from cover_local, video_local and audio_local, every column has a
 * same-named field in LessonCoverRow. upgradeTable first lets the base class run. It then applies,
 * in the order written, each versioned step whose version boundary the upgrade crosses, so a jump
 * over several versions runs all of those steps in sequence.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class LessonCoverTable extends SQLLiteTabbleBase {
    public final static String TABLE_NAME = "lessonCover";

    public final static String COL_LESSON_ID = "lessonId";
    public final static String COL_COVER_URL = "cover_url";
    public final static String COL_COVER_LOCAL = "cover_local";
    public final static String COL_CATEGORY_TITLE = "category_title";
    public final static String COL_LESSON_TITLE = "lesson_title";
    public final static String COL_IS_DOWNLOADED = "isDownloaded";
    public static final String COL_VIDEO_URL = "video_url";
    public static final String COL_VIDEO_LOCAL = "video_local";
    public static final String COL_IS_READED = "is_readed";
    public static final String COL_IS_RECORDED = "is_recorded";
    public static final String COL_LESSON_VERSION = "lesson_version";
    public static final String COL_AUDIO_URL = "audio_url";
    public static final String COL_AUDIO_LOCAL = "audio_local";
    public static final String COL_HAS_AUDIO = "has_audio";
    public static final String COL_HAS_VIDEO = "has_video";
    public static final String COL_HAS_PHOTO = "has_photo";
    public static final String COL_SHOW_ID = "showId";

    public static final String COL_VOICE_ASSESS = "voiceAssess";
    public static final String COL_VIDEO_ID = "video_id";
    public static final String COL_HAS_EXAMINE = "has_exam";
    public static final String COL_EXAM_URL = "exam_url";
    public static final String COL_IS_EXERCISE = "is_exercised";
    public static final String COL_IS_DUBBINGED = "is_dubbinged";
    public static final String COL_HAS_DUBBING = "has_dubbing";

    public static final String COL_IS_ACTIVATE = "isActivate";
    /**
     * isLock, validDate and hasGate are marked deprecated but are still registered as columns and
     * added on upgrade, and LessonCoverRow still copies them from the lesson summary.
     */
    @Deprecated
    public static final String COL_IS_LOCK = "isLock";
    @Deprecated
    public static final String COL_VALID_DATE = "validDate";
    @Deprecated
    public static final String COL_HAS_GATE = "hasGate";

    public static final String COL_OPEN_TYPE = "openType";
    public static final String COL_CAN_SHARE_OUTSIDE = "canShareOutside";

    public static final String COL_HAS_LINK = "hasLink";
    public static final String COL_LINK_URL = "linkUrl";


    public final static String COL_MEDIA_ID = "mediaId";
    public final static String COL_CATEGORY_INDEX = "category_index";
    public final static String COL_LESSON_INDEX = "lesson_index";


    public LessonCoverTable() {
        super(TABLE_NAME, true);
        // serverId is one of the key columns queryId uses when a user is signed in.
        addColun("serverId", Column.EType.text, false);
        addColun(COL_MEDIA_ID, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_CATEGORY_INDEX, Column.EType.number, false);
        addColun(COL_LESSON_INDEX, Column.EType.number, false);
        addColun(COL_LESSON_TITLE, Column.EType.text, false);
        addColun(COL_COVER_LOCAL, Column.EType.text, true);
        addColun(COL_COVER_URL, Column.EType.text, true);
        addColun(COL_CATEGORY_TITLE, Column.EType.text, false);
        addColun(COL_IS_DOWNLOADED, Column.EType.number, true);
        addColun(COL_VIDEO_URL, Column.EType.text, true);
        addColun(COL_VIDEO_LOCAL, Column.EType.text, true);
        addColun(COL_IS_READED, Column.EType.number, true);
        addColun(COL_IS_RECORDED, Column.EType.number, true);
        addColun(COL_IS_EXERCISE, Column.EType.number, true);
        addColun(COL_IS_DUBBINGED, Column.EType.number, true);
        addColun(COL_LESSON_VERSION, Column.EType.number, true);
        addColun(COL_AUDIO_URL, Column.EType.text, true);
        addColun(COL_AUDIO_LOCAL, Column.EType.text, true);
        addColun(COL_HAS_AUDIO, Column.EType.number, true);
        addColun(COL_HAS_VIDEO, Column.EType.number, true);
        addColun(COL_HAS_PHOTO, Column.EType.number, true);
        addColun(COL_SHOW_ID, Column.EType.text, true);
        addColun(COL_VOICE_ASSESS, Column.EType.text, true);
        addColun("extraJson", Column.EType.text, false);
        addColun(COL_VIDEO_ID, Column.EType.text, true);
        addColun(COL_HAS_EXAMINE, Column.EType.number, true);
        addColun(COL_EXAM_URL, Column.EType.text, true);
        addColun(COL_HAS_DUBBING, Column.EType.number, true);
        addColun(COL_IS_ACTIVATE, Column.EType.number, true);
        addColun(COL_IS_LOCK, Column.EType.number, true);
        addColun(COL_VALID_DATE, Column.EType.text, true);
        addColun(COL_HAS_GATE, Column.EType.number, true);
        addColun(COL_OPEN_TYPE, Column.EType.text, true);
        addColun(COL_CAN_SHARE_OUTSIDE, Column.EType.number, true);

        addColun(COL_HAS_LINK, Column.EType.number, true);
        addColun(COL_LINK_URL, Column.EType.text, true);
    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues cv) {
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{"serverId", COL_LESSON_ID}, cv);
        else
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{COL_LESSON_ID}, cv);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base class upgrade runs before any of the versioned steps below.
        super.upgradeTable(db, oldVersion, newVersion);
        // For databases below version 12, existing rows get has_audio 1, has_video 0 and has_photo
        // 1 as the added values.
        if (oldVersion < 12 && newVersion >= 12) {
            alterAddCol(db, COL_HAS_AUDIO, 1);
            alterAddCol(db, COL_HAS_VIDEO, 0);
            alterAddCol(db, COL_HAS_PHOTO, 1);
        }
        // The pair of tests means the upgrade crosses into version 23: e.g. 22 to 30 runs this
        // step, 23 to 30 does not.
        if (oldVersion <= 22 && newVersion >= 23) {
            alterAddCol(db, COL_SHOW_ID, "");
        }
        // Rebuilds the table from the list below, which names only the columns existing by version
        // 26; columns added by later steps come after this step. The second element of each pair
        // is the SQL expression for that column, so cover_url is filled from the literal '' as
        // cover_url and every stored cover URL becomes an empty string.
        if (oldVersion <= 25 && newVersion >= 26) {
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            list.add(new Pair<>("_id", "_id"));
            list.add(new Pair<>(COL_MEDIA_ID, COL_MEDIA_ID));
            list.add(new Pair<>(COL_LESSON_ID, COL_LESSON_ID));
            list.add(new Pair<>(COL_CATEGORY_INDEX, COL_CATEGORY_INDEX));
            list.add(new Pair<>(COL_LESSON_INDEX, COL_LESSON_INDEX));
            list.add(new Pair<>(COL_LESSON_TITLE, COL_LESSON_TITLE));
            list.add(new Pair<>(COL_COVER_LOCAL, COL_COVER_LOCAL));
            list.add(new Pair<>(COL_COVER_URL, String.format("'' as %s", COL_COVER_URL)));
            list.add(new Pair<>(COL_CATEGORY_TITLE, COL_CATEGORY_TITLE));
            list.add(new Pair<>(COL_IS_DOWNLOADED, COL_IS_DOWNLOADED));
            list.add(new Pair<>(COL_VIDEO_URL, COL_VIDEO_URL));
            list.add(new Pair<>(COL_VIDEO_LOCAL, COL_VIDEO_LOCAL));
            list.add(new Pair<>(COL_IS_READED, COL_IS_READED));
            list.add(new Pair<>(COL_IS_RECORDED, COL_IS_RECORDED));
            list.add(new Pair<>(COL_LESSON_VERSION, COL_LESSON_VERSION));
            list.add(new Pair<>(COL_AUDIO_URL, COL_AUDIO_URL));
            list.add(new Pair<>(COL_AUDIO_LOCAL, COL_AUDIO_LOCAL));
            list.add(new Pair<>(COL_HAS_AUDIO, COL_HAS_AUDIO));
            list.add(new Pair<>(COL_HAS_VIDEO, COL_HAS_VIDEO));
            list.add(new Pair<>(COL_HAS_PHOTO, COL_HAS_PHOTO));
            list.add(new Pair<>(COL_SHOW_ID, COL_SHOW_ID));

            recreateTable(db, list);
        }

        if (oldVersion <= 27 && newVersion >= 28) {
            // Existing rows get the none voice assessment type, stored as its toString text.
            alterAddCol(db, COL_VOICE_ASSESS, eVoiceAssessType.none.toString());
        }
        if (oldVersion <= 32 && newVersion >= 33) {
            alterAddCol(db, "extraJson", "");
        }

        // Existing rows are assigned the serverIdUser signed in at upgrade time.
        if (isIncludeChange(34, oldVersion, newVersion)) {
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }

        if (oldVersion <= 34 && newVersion >= 35) {
            alterAddCol(db, COL_VIDEO_ID, "");
        }

        // Adds the exam and dubbing columns; existing rows get 0 for the flags and markers and an
        // empty exam_url.
        if (oldVersion <= 36 && newVersion >= 37){
            alterAddCol(db, COL_HAS_EXAMINE, 0);
            alterAddCol(db, COL_EXAM_URL, "");

            alterAddCol(db, COL_IS_EXERCISE, 0);
            alterAddCol(db,COL_IS_DUBBINGED, 0);

            alterAddCol(db, COL_HAS_DUBBING, 0);
        }

        // Existing rows get 0 for isLock and hasGate and empty strings for isActivate and
        // validDate.
        if (oldVersion <= 42 && newVersion >= 43){
            alterAddCol(db, COL_IS_ACTIVATE, "");
            alterAddCol(db, COL_IS_LOCK, 0);
            alterAddCol(db, COL_VALID_DATE, "");
            alterAddCol(db, COL_HAS_GATE, 0);

        }

        // Existing rows get eOpenType.open_1 as text and canShareOutside 0, whereas rows built in
        // code start with canShareOutside true.
        if (oldVersion <= 45 && newVersion >= 46){
            alterAddCol(db, COL_OPEN_TYPE, eOpenType.open_1.toString());
            alterAddCol(db, COL_CAN_SHARE_OUTSIDE, 0);
        }

        // Existing rows get hasLink 0 and an empty linkUrl.
        if (oldVersion <= 48 && newVersion >= 49){
            alterAddCol(db, COL_HAS_LINK, 0);
            alterAddCol(db, COL_LINK_URL, "");
        }
    }
}
