/*
 * Pairs an SElement with the id of the assignment it belongs to. Validity requires that id, a task
 * and a task id; a null assignment id is only logged when the element is built.
 */
package com.quanevan.tyty.common.model.task;

import android.util.Log;

import com.quanevan.service.media.model.SElement;

public class TaskElement extends SElement {

    public String assignmentId;

    public TaskElement(SElement element, String assignmentId) {
        super(element);
        this.assignmentId = assignmentId;

        if (assignmentId == null) {
            Log.i("TaskElement", "TaskElement: assignmentId is null");
        }
    }

    @Override
    public boolean isValid() {
        return assignmentId != null && task != null && task.taskId != null;
    }

    public boolean isTaskDone() {
            return isDone();
    }
}
