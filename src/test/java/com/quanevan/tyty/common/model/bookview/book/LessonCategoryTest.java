package com.quanevan.tyty.common.model.bookview.book;

import static org.junit.Assert.assertEquals;

import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book's lessons are listed in their category by number, whatever order the catalogue sends them in. */
@RunWith(RobolectricTestRunner.class)
public class LessonCategoryTest {

    /** As a book's download files them: lessons 2 and 3, then lesson 1, which goes before both. */
    @Test
    public void aLessonNumberedBeforeAllOthersIsListedFirst() {
        LessonCategory category = new CategoryBuilder().getOrCreateCategory(1);
        for (int number : new int[]{2, 3, 1}) {
            SSimpleLesson lesson = new SSimpleLesson();
            lesson.lessonId = "l" + number;
            lesson.number = number;
            lesson.category = 1;
            category.addLesson(new LessonCover(new LessonCoverRow(lesson, "b1")));
        }
        StringBuilder order = new StringBuilder();
        for (LessonCover cover : category.lessons) {
            order.append(cover.getLessonIndex());
        }
        assertEquals("123", order.toString());
    }
}
