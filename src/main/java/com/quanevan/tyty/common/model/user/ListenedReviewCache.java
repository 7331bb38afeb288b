/*
 * Keeps an in-memory set of review ids that a user has listened to, built from
 * ListenedStoryReviewRow database rows. Marking and unmarking change the set and then the matching
 * database row, so later isReviewed checks need no query.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.ListenedStoryReviewRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ListenedReviewCache {

    private Set<String> reviewIds;

    public ListenedReviewCache(String userId) {
        loadReviews(userId);
    }

    public void loadReviews(String userId) {
        ArrayList<ListenedStoryReviewRow> sReviewArrayList = ListenedStoryReviewRow.queryListenedStoryReview(userId);
        // The set is replaced rather than cleared, so calling loadReviews again fully reloads from
        // the database and drops anything added only in memory.
        reviewIds = new HashSet<>(sReviewArrayList.size());

        for (ListenedStoryReviewRow lesson :
                sReviewArrayList) {
            reviewIds.add(lesson.reviewId);
        }
    }

    public boolean isReviewed(String reviewId) {
        if (reviewIds != null) {
            return reviewIds.contains(reviewId);
        }

        return false;
    }

    public void markReviewed(String reviewId) {
        if (reviewIds != null) {
            reviewIds.add(reviewId);

            // Set.add ignores a duplicate id, but a new row is still saved on every call.
            new ListenedStoryReviewRow(reviewId).saveToDB();
        }
    }

    public void unmarkReviewed(String reviewId) {
        if (reviewIds != null) {
            reviewIds.remove(reviewId);

            // The row is deleted for the session profile's userId, not for the id that was passed
            // to loadReviews.
            ListenedStoryReviewRow.delReview(AppGlobals.userSession.profile.userId, reviewId);
        }
    }
}
