package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import com.quanevan.tyty.common.app.AppGlobals;

/**
 * Dots of the help (study) items: a lesson's dot stays on until the lesson is studied, a help
 * book's badge counts its unread lessons.
 */
public class HelpReminder {
    private final BadgeManager host;
    private final UnreadHelpReminderSource source = new UnreadHelpReminderSource();

    public HelpReminder(BadgeManager manager) {
        this.host = manager;
    }

    public void updateRedDot(TextView view, String lessonId) {
        host.bindView(view, source.lessonKey(lessonId), false, true, source);
    }

    public void updateBadge(TextView view, String bookId) {
        host.bindView(view, source.bookKey(bookId), false, false, source);
    }

    /** The lesson was studied: it is stored as read and its dots go off. */
    public void trackLesson(String lessonId, int lessonVersion) {
        AppGlobals.userSession.userState.lessonCache.markLessonRead(lessonId, lessonVersion);
        host.refreshKey(source.lessonKey(lessonId));
        host.refreshKey(source.getAllKey());
    }

    /** Every lesson of the help book counts as studied. */
    public void trackProduct(String bookId) {
        for (String key : source.flushBook(bookId)) {
            host.refreshKey(key);
        }
        host.refreshKey(source.bookKey(bookId));
    }

    public void markAllRead() {
        for (String key : source.flushAndGetKeys()) {
            host.refreshKey(key);
        }
    }
}
