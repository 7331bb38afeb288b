/*
 * Chooses the concrete BookViewTask class from a task element's task type and filters task groups
 * by a status string. createTask serves the book view and passes the preview flag to LocalTask.
 * createListTask builds the list variants: practice becomes a StoryTask, exam papers give null,
 * and video and custom types fall to the StoryTask default. filterTasks replaces each group's task
 * list in place and returns the same group objects in a new list.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.util.ArrayList;
import java.util.List;

//(lesson task, test task etc) factory
public class BookViewTaskFactory {
    /**
     * task.task must be non-null, and a null taskType throws NullPointerException in the switch;
     * types not listed become a StoryTask.
     */
    public static BookViewTask createTask(TaskElement task, boolean isPreview) {
        switch (task.task.taskType) {
            case practice:
                return new BVStoryPractiseTask(task);
            case read:
                return new StoryTask(task);
            case record:
                return new StoryRecordTask(task);
            case listen:
                return new BookViewListenTask(task);
            case video:
                return new  LocalTask(task, isPreview);
            case custom:
                return new  LocalTask(task, isPreview);
            case exam:
                return new ExamTask(task);
            case dubbing:
                return new DubbingTask(task);
            case examinationPaper:
                return new ExaminationPaperTask(task);
            default:
                return new StoryTask(task);
        }
    }

    public static BookViewLessonTask createListTask(TaskElement task) {
        switch (task.task.taskType) {
            case practice:
            case read:
                return new StoryTask(task);
            case record:
                return new StoryRecordTask(task);
            case listen:
                return new BookViewListenTask(task);
            case exam:
                return new ExamTask(task);
            case dubbing:
                return new DubbingTask(task);
            case examinationPaper:
                // Callers must handle null here, since exam papers have no list form.
                return null;
            default:
                return new StoryTask(task);
        }
    }


    public static List<TaskGroup> filterTasks(String type, List<TaskGroup> groups) {
        List<TaskGroup> groupList = new ArrayList<>();
        for (TaskGroup group : groups) {
            // The group passed in is modified, so the caller's groups lose their filtered-out
            // tasks too.
            group.setTasks(filterByType(type, group.getTasks()));
            groupList.add(group);
        }
        return groupList;
    }

    private static ArrayList<BookViewTask> filterByType(String type, ArrayList<BookViewTask> tasks) {
        ArrayList<BookViewTask> list = new ArrayList<>();
        for (BookViewTask task : tasks) {
            SElement element = task.mElement;
            // "done" is matched by state, not through statusOf: a done element with a review
            // matches here even though statusOf would call it "review"; redo elements are
            // excluded.
            if (type.equals("done")) {
                if (element.isDone() && !element.isRedo()) list.add(task);
            } else {
                if (type.equals(statusOf(element))) list.add(task);
            }
        }
        return list;
    }

    /**
     * Later checks override earlier ones, giving redo over review over check over done over
     * no_start; for example taskStatus done, canReview true, hasReview true and isRedo false
     * yields "review". When no check applies the result is null, which no type string equals.
     */
    public static String statusOf(SElement element) {
        String result = null;
        if (element.taskStatus == eTaskStatus.no_start) {
            result = "no_start";
        }

        if (element.taskStatus == eTaskStatus.done) {
            result = "done";
        }

        if (element.isCheck()) {
            result = "check";
        }

        if (element.canReview()) {
            if (element.hasReview()) result = "review";
            if (element.isRedo()) result = "redo";
        }

        return result;
    }

}
