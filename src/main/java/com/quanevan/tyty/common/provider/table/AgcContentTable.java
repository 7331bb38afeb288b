/*
 * Declares the AgcContent table's columns and the key columns that queryId uses to find the
 * existing row for a saved one. It also holds the column additions that bring older database files
 * up to date. Each upgrade block checks the version range and adds the columns introduced at that
 * version.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class AgcContentTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "AgcContent";

    public static final String COL_AGC_TYPE = "agcType";
    public static final String COL_CONTENT_ID = "contentId";
    public static final String COL_PAGE_ID = "pageId";
    public static final String COL_TITLE = "title";
    public static final String COL_TEXT = "text";
    public static final String COL_TEXT_ID = "textId";
    public static final String COL_PHOTO = "photo";
    public static final String COL_PHOTO_MIX = "photoMix";
    public static final String COL_AUDIO = "audio";
    public static final String COL_VIDEO = "video";
    public static final String COL_PHOTO_ID = "photoId";
    public static final String COL_PHOTO_MIX_ID = "photoMixId";
    public static final String COL_AUDIO_ID = "audioId";
    public static final String COL_VIDEO_ID = "videoId";
    public static final String COL_MODIFY_TIMESTAMP = "modifyTimestamp";
    public static final String COL_PHOTO_DRAW = "photoDraw";
    public static final String COL_PHOTO_DRAW_ID = "photoDrawId";

    public AgcContentTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);
        addColun(COL_AGC_TYPE, Column.EType.text, false);
        addColun(COL_CONTENT_ID, Column.EType.text, false);
        addColun(COL_PAGE_ID, Column.EType.text, false);
        addColun(COL_TITLE, Column.EType.text, true);
        addColun(COL_TEXT, Column.EType.text, true);
        addColun(COL_TEXT_ID, Column.EType.text, true);
        addColun(COL_PHOTO, Column.EType.text, true);
        addColun(COL_PHOTO_MIX, Column.EType.text, true);
        addColun(COL_AUDIO, Column.EType.text, true);
        addColun(COL_VIDEO, Column.EType.text, true);
        addColun(COL_PHOTO_ID, Column.EType.text, true);
        addColun(COL_PHOTO_MIX_ID, Column.EType.text, true);
        addColun(COL_AUDIO_ID, Column.EType.text, true);
        addColun(COL_VIDEO_ID, Column.EType.text, true);
        addColun(COL_MODIFY_TIMESTAMP, Column.EType.number, true);
        addColun(COL_PHOTO_DRAW, Column.EType.text, true);
        addColun(COL_PHOTO_DRAW_ID, Column.EType.text, true);


    }

    @Override
    public long queryId(SQLiteDatabase database, ContentValues contentValues) {
        //数据更新依据哪几列数据判断
        if(AppGlobals.appState.userConfig.serverIdUser != null){
            return RowIdQuery.queryRowIdByKeys(database, TABLE_NAME, BaseColumns._ID,
                    new String[]{"serverId", COL_PAGE_ID, COL_AGC_TYPE}, contentValues);
        }else{
            return RowIdQuery.queryRowIdByKeys(database, TABLE_NAME, BaseColumns._ID,
                    new String[]{COL_PAGE_ID, COL_AGC_TYPE}, contentValues);
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        // Only a file at exactly version 18 gets these five columns. Moving oldVersion to 19 lets
        // the next check run too, so an upgrade from 18 to 21 passes all three blocks.
        if (oldVersion == 18 && newVersion >= 19) {
            alterAddCol(db, COL_PHOTO_ID, "");
            alterAddCol(db, COL_PHOTO_MIX_ID, "");
            alterAddCol(db, COL_AUDIO_ID, "");
            alterAddCol(db, COL_VIDEO_ID, "");
            alterAddCol(db, COL_TITLE, "");
            oldVersion = 19;
        }


        if (oldVersion < 20 && newVersion >= 20) {
            // Existing rows receive 0 as the timestamp.
            alterAddCol(db, COL_MODIFY_TIMESTAMP, 0);
            oldVersion = 20;
        }

        if (oldVersion < 21 && newVersion >= 21) {
            // Adds the text and draw columns with empty strings for existing rows.
            alterAddCol(db, COL_TEXT_ID, "");
            alterAddCol(db, COL_TEXT, "");

            alterAddCol(db, COL_PHOTO_DRAW, "");
            alterAddCol(db, COL_PHOTO_DRAW_ID, "");

        }

        int version = 34;
        // isIncludeChange decides whether the upgrade crosses version 34; the call passes the
        // current user's serverIdUser where the other additions pass a default.
        if (isIncludeChange(version, oldVersion, newVersion)) {
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
