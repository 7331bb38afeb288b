/*
 * Records which review ids a user has listened to, per server, and saves, lists and deletes those
 * records through AppGlobals.database.listenedStoryReviewTable. The String constructor fills
 * serverId and userId from global state. Queries and deletes scope themselves with
 * selectionWithServerId plus the user id passed in.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.common.db.common.WhereBuilder;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.ArrayList;

public class ListenedStoryReviewRow extends TableRowBase {
    public String serverId;
    public String userId;
    public String reviewId;

    /**
     * serverId and userId are taken from the current state. AppGlobals.userSession.profile must be
     * set before this runs.
     */
    public ListenedStoryReviewRow(String reviewId) {
        serverId = AppGlobals.appState.userConfig.serverIdUser;
        userId = AppGlobals.userSession.profile.userId;
        this.reviewId = reviewId;
    }

    /**
     * Fields come from the cursor's current row; the caller positions the cursor and keeps
     * ownership of it.
     */
    public ListenedStoryReviewRow(Cursor row) {
        EntityMapper.readAllFields(this, row);
    }


    /**
     * Walks the cursor from first to after-last, building one row per record; no match yields an
     * empty list, and the finally block closes the cursor even if building a row throws.
     */
    public static ArrayList<ListenedStoryReviewRow> queryListenedStoryReview(String userId) {
        Cursor c = getTable().queryWithSelection(null,
                selectionWithServerId().addStringCondition(ListenedStoryReviewTable.COL_USER_ID, userId),
                null);

        try {
            ArrayList<ListenedStoryReviewRow> rows = new ArrayList<>();
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                rows.add(new ListenedStoryReviewRow(c));
            }
            return rows;
        } finally {
            c.close();
        }
    }

    public static void delReview(String userId, String reviewId) {
        // Only the record matching server, user and review id together is removed.
        WhereBuilder where = selectionWithServerId()
                .addStringCondition(ListenedStoryReviewTable.COL_USER_ID, userId)
                .addStringCondition(ListenedStoryReviewTable.COL_REVIEW_ID, reviewId);
        getTable().deleteWhere(where);
    }

    public long saveToDB(){
        return getTable().save(this);
    }

    private static TableDao getTable() {
        return AppGlobals.database.listenedStoryReviewTable;
    }
}
