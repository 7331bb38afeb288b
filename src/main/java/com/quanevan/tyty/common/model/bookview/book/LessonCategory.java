package com.quanevan.tyty.common.model.bookview.book;

import java.util.ArrayList;

public class LessonCategory {
    public String title;
    public final int index;

    public ArrayList<LessonCover> lessons = new ArrayList<>();

    public LessonCategory(int index) {
        this.lessons = new ArrayList<>();

        this.index = index;
    }

    /**
     * Inserts one slot after the last lesson with a smaller lesson index, or at slot 0 when none
     * is smaller. It appends when that slot is past the end.
     */
    public void addLesson(LessonCover lessonCover) {
        int start=-1;
        for(int i=0;i<lessons.size();i++){
            if(lessons.get(i).getLessonIndex()<lessonCover.getLessonIndex()){
                start=i;
            }
        }
        start=start+1;

        if(start>=lessons.size()){
            lessons.add(lessonCover);
        } else {
            lessons.add(start, lessonCover);
        }
    }
}
