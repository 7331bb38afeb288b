/*
 * Serializable parameter that carries either a lesson cover or a task, with type recording which
 * constructor built it. createContent turns it into a StoryModel: a BookStoryModel for a lesson,
 * or whatever TaskStoryFactory.create returns for a task.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.tyty.common.model.bookview.book.BookStoryModel;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.task.TaskStoryFactory;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.io.Serializable;

public class BVStoryParameter implements Serializable {

    private eBookViewType type;

    private LessonCover lesson;
    private TaskElement task;

    public BVStoryParameter(LessonCover lesson) {
        type = eBookViewType.book;
        this.lesson = lesson;
    }

    public BVStoryParameter(TaskElement task) {
        type = eBookViewType.task;
        this.task = task;
    }

    public StoryModel createContent() {
        if (type == eBookViewType.book){
            return new BookStoryModel(lesson);
        }else if (type == eBookViewType.task){
            return TaskStoryFactory.create(task);
        }

        return null;
    }
}
