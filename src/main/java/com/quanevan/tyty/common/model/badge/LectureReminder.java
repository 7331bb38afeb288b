package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import com.quanevan.service.social.model.course.SLecture;

public class LectureReminder {

    private CourseReminderSource lectureStore;
    private BadgeManager host;

    public LectureReminder(BadgeManager manager) {
        this.host = manager;
        lectureStore = new CourseReminderSource();
    }

    public void bindWithFlag(TextView view, boolean spread) {
        host.bindView(view, lectureStore.getKey(), false, true, lectureStore);
    }

    public void bindView(TextView view) {
        host.unbindView(view, lectureStore.getKey());
    }

    public void addLecture(String key, SLecture lecture) {
        lectureStore.addLecture(key, lecture);
        host.refreshKey(lectureStore.getKey());
    }

    public void removeLecture(String key, SLecture lecture) {
        lectureStore.removeLecture(key, lecture);
        host.refreshKey(lectureStore.getKey());
    }

    public void clearAll() {
        lectureStore.clear(lectureStore.getKey());
        host.refreshKey(lectureStore.getKey());
    }
}
