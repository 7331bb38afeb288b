/*
 * Groups one user's read-lesson and listened-review caches, each loaded from the database at
 * construction.
 */
package com.quanevan.tyty.common.model.user;

public class UserCaches {
    public ReadedLessonCache lessonCache;
    public ListenedReviewCache reviewCache;

    public UserCaches(String userId)
    {
        lessonCache = new ReadedLessonCache(userId);
        reviewCache = new ListenedReviewCache(userId);
    }
}
