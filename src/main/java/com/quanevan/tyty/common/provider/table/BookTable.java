/*
 * Declares the Book table's column names and schema, the key columns used to find an existing row,
 * and the steps that bring an older database schema up to the current one. Every BookRow field has
 * a column of the same name, and BookRow uses the COL_ constants to build its selections. queryId
 * switches its key on whether a serverIdUser is set. upgradeTable adds each column at the schema
 * version where it first appeared, giving rows that already exist a default value.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;

public class BookTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "Book";

    public static final String COL_MEDIA_ID = "mediaId";
    public static final String COL_COVER_URL = "cover_url";
    /**
     * cover_local and isDownload have no matching field in BookRow.
     */
    public static final String COL_COVER_LOCAL = "cover_local";
    public static final String COL_TITLE = "title";
    public static final String COL_USER_ID = "userId";
    public static final String COL_ORDER_ON_SERVER = "order_on_server";
    public static final String COL_ISDOWNLOADED = "isDownload";
    public static final String COL_BOOK_VERSION = "book_version";
    public static final String COL_BOOK_AGE = "age";
    public static final String COL_BOOK_TYPE = "booktype";
    public static final String COL_BOOK_VOICE_ASSESS = "voiceAssess";
    public static final String COL_POINTREAD = "pointRead";
    public static final String COL_FOLDERTYPE = "folderType";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_ISACTIVE = "isActive";// 是否激活
    public static final String COL_VALIDDATE = "validDate";
    public static final String COL_OPENTYPE = "openType";
    public static final String COL_PAIDBOOKTYPE = "paidBookType";// 书本类型
    public static final String COL_SHOWCOPYRIGHT = "showCopyright";
    public static final String COL_IS_RELATED_ACTIVE = "isRelatedActive";
    public static final String COL_RELATED_VALID_DATE = "relatedValidDate";

    public BookTable() {
        super(TABLE_NAME, true);

        // serverId has no COL_ constant; this line, queryId and upgradeTable all spell the
        // literal, so keep the spellings in step.
        addColun("serverId", Column.EType.text, false);
        addColun(COL_USER_ID, Column.EType.text, true);

        addColun(COL_MEDIA_ID, Column.EType.text, false);
        addColun(COL_COVER_URL, Column.EType.text, false);
        addColun(COL_COVER_LOCAL, Column.EType.text, true);
        addColun(COL_TITLE, Column.EType.text, false);

        addColun(COL_ISDOWNLOADED, Column.EType.number, true);
        addColun(COL_ORDER_ON_SERVER, Column.EType.number, false);
        addColun(COL_BOOK_VERSION, Column.EType.number, true);

        addColun(COL_BOOK_AGE, Column.EType.text, true);
        addColun(COL_BOOK_TYPE, Column.EType.text, true);
        addColun(COL_BOOK_VOICE_ASSESS, Column.EType.text, true);
        addColun("extraJson", Column.EType.text, true);

        addColun(COL_POINTREAD, Column.EType.text, true);
        addColun(COL_FOLDERTYPE, Column.EType.text, true);
        addColun(COL_LESSON_ID, Column.EType.text, true);
        addColun(COL_ISACTIVE, Column.EType.number, true);
        addColun(COL_VALIDDATE, Column.EType.text, true);
        addColun(COL_OPENTYPE, Column.EType.text, true);
        addColun(COL_PAIDBOOKTYPE, Column.EType.text, true);
        addColun(COL_SHOWCOPYRIGHT, Column.EType.number, true);
        addColun(COL_IS_RELATED_ACTIVE, Column.EType.number, true);
        addColun(COL_RELATED_VALID_DATE, Column.EType.text, true);
    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        // With a serverIdUser set, a book is matched on serverId plus mediaId, so rows with the
        // same mediaId under different servers stay distinct; without one, mediaId alone is the
        // key and a row from any server matches.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{"serverId", COL_MEDIA_ID}, values);
        else
            return RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, "_id", new String[]{COL_MEDIA_ID}, values);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the base upgrade first, then the blocks below in schema order; each block adds only
        // the columns introduced at its version.
        super.upgradeTable(db, oldVersion, newVersion);

        // The first four blocks use explicit bounds: an upgrade from 12 to 30 runs the age,
        // booktype and voiceAssess blocks (12 is below 13, 21 and 27, and 30 reaches 13, 22 and
        // 28) but not extraJson, which needs 33.
        if (oldVersion < 13 && newVersion >= 13) {
            alterAddCol(db, COL_BOOK_AGE, "1");
        }

        if (oldVersion <= 21 && newVersion >= 22) {
            alterAddCol(db, COL_BOOK_TYPE, eBookType.book.toString());
        }

        if (oldVersion <= 27 && newVersion >= 28) {
            alterAddCol(db, COL_BOOK_VOICE_ASSESS, eVoiceAssessType.none.toString());
        }

        if (oldVersion <= 32 && newVersion >= 33) {
            alterAddCol(db, "extraJson", "");
        }

        if (isIncludeChange(34, oldVersion, newVersion)) {
            // Rows that already exist are stamped with whatever serverIdUser is current at upgrade
            // time, and queryId handles that value being null.
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
        if (isIncludeChange(36, oldVersion, newVersion)) {
            alterAddCol(db, COL_POINTREAD, "none");
        }

        if (isIncludeChange(38, oldVersion, newVersion)) {
            alterAddCol(db, COL_FOLDERTYPE, "");
        }

        if (isIncludeChange(41, oldVersion, newVersion)) {
            alterAddCol(db, COL_LESSON_ID, "");
        }

        if (isIncludeChange(43, oldVersion, newVersion)) {
            // isActive defaults to 0, so books stored before this version read as not active until
            // refilled from an SMedia.
            alterAddCol(db, COL_ISACTIVE, 0);
            alterAddCol(db, COL_VALIDDATE, "");
            alterAddCol(db, COL_OPENTYPE, "");
        }
        if (isIncludeChange(44, oldVersion, newVersion)) {
            alterAddCol(db, COL_PAIDBOOKTYPE, "");
        }
        if (isIncludeChange(45, oldVersion, newVersion)) {
            alterAddCol(db, COL_SHOWCOPYRIGHT, 0);
        }
        if (isIncludeChange(52, oldVersion, newVersion)) {
            alterAddCol(db, COL_IS_RELATED_ACTIVE, 0);
            alterAddCol(db, COL_RELATED_VALID_DATE, "");
        }
    }
}
