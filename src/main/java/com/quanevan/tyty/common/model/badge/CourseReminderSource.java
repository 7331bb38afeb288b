package com.quanevan.tyty.common.model.badge;

import com.quanevan.service.social.model.course.SLecture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CourseReminderSource implements ReminderSource {
    public List<SLecture> unfinished = new ArrayList<>();

    @Override
    public int getCount(String key) {
        int count = 0;
        if ("kUnFinishCourseNumber".equals(key)) {
            count = unfinished.size();
        }
        return count;
    }

    @Override
    public void clear(String key) {
        if ("kUnFinishCourseNumber".equals(key)) {
            unfinished.clear();
        }
    }

    public void addLecture(String key, SLecture lecture) {
        if ("kUnFinishCourseNumber".equals(key)) {
            // Add lecture to unfinished lectures
            boolean exists = false;
            for (SLecture existing : unfinished) {
                if (lecture.id == existing.id) {
                    exists = true;
                }
            }
            if (!exists) {
                unfinished.add(lecture);
            }
        }
    }

    public void removeLecture(String key, SLecture lecture) {
        // Remove lecture from unfinished lectures
        if ("kUnFinishCourseNumber".equals(key)) {
            Iterator<SLecture> iterator = unfinished.iterator();
            while (iterator.hasNext()) {
                if (lecture.id == iterator.next().id) {
                    iterator.remove();
                }
            }
        }
    }

    public String getKey() {
        return "kUnFinishCourseNumber";
    }


}
