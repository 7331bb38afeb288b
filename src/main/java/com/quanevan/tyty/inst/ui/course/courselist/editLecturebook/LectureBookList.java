/*
 * Keeps each lecture's book list for a fixed number of days. It pads the given lectures so the
 * first lectureCount of them exist, carry a 1-based lessonIndex and end with a null placeholder.
 * Books are added before that placeholder, or replaced or removed by day and position, and the
 * lists are handed out live rather than copied.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 负责每天次课的课件管理
 */
public class LectureBookList {
    private List<SLecture> lectures;
    private int lectureCount;

    // daysCount: 课次数目
    // lectures: 具体内容
    public LectureBookList(int daysCount, List<SLecture> lectures) {
        this.lectureCount = daysCount;
        if (lectures == null) {
            this.lectures = new LinkedList<>();
            padLectures(this.lectures);
        } else {
            // The caller's list is kept and padded in place, so the caller sees the added
            // lectures.
            this.lectures = lectures;
            padLectures(lectures);
        }
    }

    // 把lectures填充到lectureCount个课次，每个课次末尾保留一个null占位
    private void padLectures(List<SLecture> lectures) {
        // For example, with lectureCount 3 and one lecture with books [A], that lecture becomes
        // [A, null] and two new lectures with [null] are appended; lectures past lectureCount are
        // left as they are.
        for (int i = 0; i < lectureCount; i++) {
            if (lectures.size() < i + 1) {
                SLecture lecture = new SLecture();
                lecture.lessonIndex = String.valueOf(i + 1);
                lecture.lectureBookArr = new ArrayList<>();
                lecture.lectureBookArr.add(null);
                this.lectures.add(lecture);
            } else {
                SLecture lecture = this.lectures.get(i);
                lecture.lessonIndex = String.valueOf(i + 1);
                if (lecture.lectureBookArr.isEmpty()
                        || lecture.lectureBookArr.get(lecture.lectureBookArr.size() - 1) != null) {
                    lecture.lectureBookArr.add(null);
                }
            }
        }
    }

    // 对指定天数添加papers
    void addPapers(int day, List<Paper> papers) {
        // Books go in just before the trailing null, so [A, null] plus papers P1 and P2 gives [A,
        // P1, P2, null]; new books start out visible to students.
        int insertPos = lectures.get(day).lectureBookArr.size() - 1;
        List<SLectureBook> bookList = new ArrayList<>();
        for (Paper paper : papers) {
            SLectureBook book = new SLectureBook();
            book.papers = paper;
            book.ableStuView = true;
            bookList.add(book);
        }
        lectures.get(day).lectureBookArr.addAll(insertPos, bookList);
    }

    // 获取指定日期的课件集合
    List<SLectureBook> getLectureBooks(int day) {
        return lectures.get(day).lectureBookArr;
    }

    // 替换
    void replaceBook(int day, int position, SLectureBook book) {
        // An out-of-range day or position throws before anything changes, and the exception is
        // ignored.
        try {
            lectures.get(day).lectureBookArr.remove(position);
            lectures.get(day).lectureBookArr.add(position, book);
        } catch (Exception ignore) {}
    }

    // 删除
    void removeBook(int day, int position) {
        SLecture lecture = lectures.get(day);
        if (lecture != null && lecture.lectureBookArr != null && position < lecture.lectureBookArr.size()) {
            lecture.lectureBookArr.remove(position);
        }
    }

    // 获取数据集合
    List<SLecture> getLectures() {
        return lectures;
    }
}
