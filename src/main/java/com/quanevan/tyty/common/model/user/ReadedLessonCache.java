/*
 * Caches, for one user, the version of each lesson marked as read, loaded from ReadedLessonRow
 * database rows into a map keyed by lessonId. Marking a lesson updates the map and saves a row.
 * filterUpdatedLessons uses the map to pick out lessons that are unread or newer than the version
 * read.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.service.media.model.SLesson;
import com.quanevan.tyty.common.provider.table.ReadedLessonRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadedLessonCache {
    private Map<String, Integer> readedLessons;

    public ReadedLessonCache(String userId) {
        loadLessons(userId);
    }

    public void loadLessons(String userId) {
        ArrayList<ReadedLessonRow> readedLessonArrayList = ReadedLessonRow.queryReadedLesson(userId);
        readedLessons = new HashMap<>(readedLessonArrayList.size());

        for (ReadedLessonRow lesson :
                readedLessonArrayList) {
            // If two rows share a lessonId, the later row's version wins.
            readedLessons.put(lesson.lessonId, lesson.lesson_version);
        }
    }

    public boolean isLessonRead(String lessonId) {
        if (readedLessons != null) {
            Integer version = readedLessons.get(lessonId);
            // Any stored version counts as read; the version number itself is only compared in
            // filterUpdatedLessons.
            if (version != null) {
                return true;
            }
        }

        return false;
    }

    public void markLessonRead(String lessonId, int version) {
        if (readedLessons != null) {
            // Overwrites any earlier version for this lesson before saving the row.
            readedLessons.put(lessonId, version);

            new ReadedLessonRow(lessonId, version).saveToDB();
        }
    }

    /**
     * Keeps input order and returns lessons never read plus those whose lessonVersion is greater
     * than the stored one. Example: stored 2 with lesson version 3 is returned and its map entry
     * is removed, so isLessonRead turns false until it is marked again; version 2 is left out. The
     * database row is not touched here.
     */
    public List<SLesson> filterUpdatedLessons(List<SLesson> lessons) {
        List<SLesson> result = new ArrayList<>();
        for (SLesson lesson : lessons)
        {
            Integer version = readedLessons.get(lesson.lessonId);
            if (version!=null)
            {
                if (lesson.lessonVersion>version){
                    readedLessons.remove(lesson.lessonId);
                    result.add(lesson);
                }
            }else
            {
                result.add(lesson);
            }
        }

        return result;
    }
}
