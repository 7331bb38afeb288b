/*
 * Keeps assignment elements in a list ordered by task type and folds their statuses into a single
 * status for the whole array as they are added.
 */
package com.quanevan.tyty.common.model.task;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.model.SAssignment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskArray implements Serializable {


    private ArrayList<TaskElement> mTaskElements = new ArrayList<>();
    public eTaskStatus status = eTaskStatus.notask;
    public String title;

    public TaskArray() {
    }


    /**
     * The assignment's own status is the starting point, and each element added afterwards can
     * still move it to doing.
     */
    public TaskArray(SAssignment assignment) {
        title = assignment.title;
        status = assignment.taskStatus;
        addTaskElements(assignment.elements, assignment.assignmentId);
    }

    public void addTaskElement(SElement element, String assignmentId) {
        addTaskElement(new TaskElement(element, assignmentId));
    }

    public void addTaskElement(TaskElement element) {

        // notask takes the first element's status. no_start or done turn into doing as soon as an
        // element with a different status arrives, and any other status stays as it is. So done
        // followed by no_start gives doing.
        switch (status) {
            case notask:
                status = element.taskStatus;
                break;
            case no_start:
                if (element.taskStatus != eTaskStatus.no_start) {
                    status = eTaskStatus.doing;
                }
                break;
            case done:
                if (element.taskStatus != eTaskStatus.done) {
                    status = eTaskStatus.doing;
                }
                break;
            default:
        }

        //按任务类型排序
        int index = 0;
        // Inserts after every element whose type ordinal is the same or lower, so elements of
        // equal type keep their arrival order. With ordinals [1, 1, 3], a new 1 goes to index 2.
        // Both task and taskType must be non-null.
        for (SElement exist : mTaskElements) {
            if (exist.task.taskType.ordinal() > element.task.taskType.ordinal())
                break;
            index++;
        }
        mTaskElements.add(index, element);
    }

    public void addTaskElements(List<SElement> elements, String assignmentId) {
        for (SElement element : elements) {
            addTaskElement(new TaskElement(element, assignmentId));
        }
    }

    /**
     * Returns the live internal list, so changes made through it show up in this array.
     */
    public List<TaskElement> getTaskElements() {
        return mTaskElements;
    }

    public void removeAll() {
        mTaskElements.clear();
    }

    public int getTaskCount() {
        return mTaskElements.size();
    }

    /**
     * Only the first element that matches both assignmentId and taskId gets the new answer; if
     * nothing matches, nothing changes.
     */
    public void updateTask(TaskElement replace) {
        for (TaskElement element : mTaskElements) {
            if (element.assignmentId != null &&
                    element.assignmentId.equals(replace.assignmentId) &&
                    element.task.taskId != null &&
                    element.task.taskId.equals(replace.task.taskId)) {
                element.answer = replace.answer;
                break;
            }
        }
    }
}
