/*
 * Declares the notice table with serverId and four text columns for id, content, date and
 * category. Saved notices are keyed by id and category, plus serverId when the user config has
 * one. An upgrade across version 34 adds serverId using the current config.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class NoticesTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "notice";
    public static final String NOTICE_ID = "noticeId";
    public static final String NOTICE_CONTENT = "noticeContent";
    public static final String NOTICE_DATE = "noticeDate";
    public static final String NOTICE_CATEGORY = "noticeCategory";

    public NoticesTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);

        addColun(NOTICE_ID, Column.EType.text, false);
        addColun(NOTICE_CONTENT, Column.EType.text, false);
        addColun(NOTICE_DATE, Column.EType.text, false);
        addColun(NOTICE_CATEGORY, Column.EType.text, false);
    }


    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        long rowId;
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", NOTICE_ID, NOTICE_CATEGORY}, values);
        else
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{NOTICE_ID, NOTICE_CATEGORY}, values);
        return rowId;
    }


    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        if (isIncludeChange(34, oldVersion, newVersion)) {
            // The value handed to alterAddCol is read from AppGlobals when the upgrade runs, so it
            // is null if no serverId is configured then.
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
