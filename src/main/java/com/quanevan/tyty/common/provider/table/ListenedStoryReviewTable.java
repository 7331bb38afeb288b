/*
 * Declares the ListenedStoryReview table with serverId, userId and reviewId, and all three form
 * the key when a serverId is configured. Migration adds serverId for upgrades crossing version 34,
 * passing the current config's serverIdUser.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.RowIdQuery;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppGlobals;

public class ListenedStoryReviewTable extends SQLLiteTabbleBase {

    public static final String TABLE_NAME = "ListenedStoryReview";
    public static final String COL_USER_ID = "userId";
    public static final String COL_REVIEW_ID = "reviewId";

    public ListenedStoryReviewTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);

        addColun(COL_USER_ID, Column.EType.text, false);
        addColun(COL_REVIEW_ID, Column.EType.text, false);
    }


    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        long rowId;
        // Every data column is in the key, so saving the same user and review twice yields the
        // same key values rather than a distinct pair.
        if (AppGlobals.appState.userConfig.serverIdUser != null)
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", COL_USER_ID, COL_REVIEW_ID}, values);
        else
            rowId = RowIdQuery.queryRowIdByKeys(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_USER_ID, COL_REVIEW_ID}, values);
        return rowId;
    }


    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.upgradeTable(db, oldVersion, newVersion);

        if (isIncludeChange(34, oldVersion, newVersion)) {
            // The serverId value is read from AppGlobals at the moment the upgrade runs and may be
            // null if none is configured then.
            alterAddCol(db, "serverId", AppGlobals.appState.userConfig.serverIdUser);
        }
    }
}
