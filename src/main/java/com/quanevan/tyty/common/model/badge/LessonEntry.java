package com.quanevan.tyty.common.model.badge;

import com.quanevan.service.media.model.SLesson;

import java.util.ArrayList;

public class LessonEntry {
    public String lessonId;
    public int lessonVersion;
    public ArrayList<BookLessons> books;

    public LessonEntry(SLesson lesson) {
        this.lessonId = lesson.lessonId;
        this.lessonVersion = lesson.lessonVersion;
        books = new ArrayList<BookLessons>();
    }
}
