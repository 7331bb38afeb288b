package com.quanevan.tyty.common.model.badge;

import com.quanevan.service.media.model.SLesson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookLessons {
    public Set<String> lessonIds;
    public String bookId;

    public BookLessons(String bookId) {
        this.bookId = bookId;
        lessonIds = new HashSet<String>();
    }

    public void addLessons(List<SLesson> lessons) {
        for (SLesson lesson : lessons) {
            lessonIds.add(lesson.lessonId);
        }
    }
}
