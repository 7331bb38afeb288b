package com.quanevan.tyty.common.model.badge;

import com.quanevan.service.media.model.SLesson;
import com.quanevan.tyty.common.model.user.ReadedLessonCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnreadHelpReminderSource implements ReminderSource {

    private static final int lessonPrefixLength = "UnReadHelpItem_Lesson".length();
    private static final int bookPrefixLength = "UnReadHelpItem_Book".length();

    private Map<String, LessonEntry> lessonsById = new HashMap<String, LessonEntry>();
    private ArrayList<BookLessons> books = new ArrayList<BookLessons>();

    @Override
    public int getCount(String key) {
        if (key != null) {
            if (key.equals("UnReadHelpItem_ALL")) {
                return lessonsById.size();
            } else if (key.startsWith("UnReadHelpItem_Book")) {
                String bookId = key.substring(bookPrefixLength);
                for (BookLessons book : books) {
                    if (book.bookId.equals(bookId)) {
                        return book.lessonIds.size();
                    }
                }
            } else if (key.startsWith("UnReadHelpItem_Lesson")) {
                // the lesson counts only while the cache does not mark it as read
                String lessonId = key.substring(lessonPrefixLength);
                if (com.quanevan.tyty.common.app.AppGlobals.userSession.userState.lessonCache.isLessonRead(lessonId)) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void clear(String key) {
    }

    public String bookKey(String bookId) {
        return "UnReadHelpItem_Book" + bookId;
    }

    public String lessonKey(String lessonId) {
        return "UnReadHelpItem_Lesson" + lessonId;
    }

    public void clearAll() {
        books.clear();
        lessonsById.clear();
    }

    public void addLessons(String bookId, List<SLesson> lessons) {
        BookLessons bk = null;
        for (BookLessons book : books) {
            if (book.bookId.equals(bookId)) {
                bk = book;
            }
        }
        if (bk == null) {
            if (lessons.size() == 0) {
                return;
            }
            bk = new BookLessons(bookId);
            books.add(bk);
        } else {
            bk.lessonIds.clear();
        }
        bk.addLessons(lessons);
        for (SLesson lesson : lessons) {
            LessonEntry ml = lessonsById.get(lesson.lessonId);
            if (ml != null) {
                if (!ml.books.contains(bk)) {
                    ml.books.add(bk);
                }
            } else {
                LessonEntry nml = new LessonEntry(lesson);
                nml.books.add(bk);
                lessonsById.put(lesson.lessonId, nml);
            }
        }
    }

    /**
     * All the books that would be affected by the removal
     */
    public List<BookLessons> detachLesson(String lessonId) {
        LessonEntry l = lessonsById.get(lessonId);
        if (l != null) {
            for (BookLessons b : l.books) {
                b.lessonIds.remove(lessonId);
            }
            lessonsById.remove(lessonId);
        }

        return l != null ? l.books : new ArrayList<BookLessons>();
    }

    public List<String> flushAndGetKeys() {

        Set<String> bookUpdates = new HashSet<String>();

        ReadedLessonCache readedLessonCache = com.quanevan.tyty.common.app.AppGlobals.userSession.userState.lessonCache;

        for (LessonEntry entry : lessonsById.values()) {
            readedLessonCache.markLessonRead(entry.lessonId, entry.lessonVersion);
            for (BookLessons book : entry.books) {
                bookUpdates.add(book.bookId);
            }
        }

        List<String> keys = buildKeys(lessonsById.keySet(), bookUpdates);

        clearAll();

        return keys;
    }

    private List<String> buildKeys(Set<String> lessonsToNotify, Set<String> booksToNotify) {
        ArrayList<String> keysToNotify = new ArrayList<String>();

        for (String lessonId : lessonsToNotify) {
            keysToNotify.add(lessonKey(lessonId));
        }

        for (String bookId : booksToNotify) {
            keysToNotify.add(bookKey(bookId));
        }

        if (keysToNotify.size() > 0) {
            keysToNotify.add("UnReadHelpItem_ALL");
        }

        return keysToNotify;
    }

    public List<String> flushBook(String bookId) {

        ReadedLessonCache readedLessonCache = com.quanevan.tyty.common.app.AppGlobals.userSession.userState.lessonCache;

        BookLessons book = null;
        for (BookLessons bk : books) {
            if (bk.bookId.equals(bookId)) {
                book = bk;
                break;
            }
        }

        if (book != null) {
            Set<String> bookUpdates = new HashSet<String>();

            for (String lessonIdStr : book.lessonIds) {
                LessonEntry entry = lessonsById.get(lessonIdStr);
                if (entry != null) {
                    readedLessonCache.markLessonRead(entry.lessonId, entry.lessonVersion);
                    for (BookLessons bk : entry.books) {
                        bookUpdates.add(bk.bookId);
                        if (bk != book) {
                            bk.lessonIds.remove(lessonIdStr);
                        }
                    }
                    lessonsById.remove(lessonIdStr);
                }
            }

            List<String> keys = buildKeys(book.lessonIds, bookUpdates);
            book.lessonIds.clear();
            return keys;
        }

        return new ArrayList<String>();
    }

    public int lessonCount() {
        return lessonsById.size();
    }

    public String getAllKey() {
        return "UnReadHelpItem_ALL";
    }
}
