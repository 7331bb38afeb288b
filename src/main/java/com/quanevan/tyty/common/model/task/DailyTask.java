/*
 * Groups one day's assignment elements into a TaskArray per task type, plus an all array that
 * receives every element. addElements fills the arrays from an assignment, getTasks and
 * getTaskCount read them, clearTask empties them, and replaceElemets copies a new answer into the
 * matching element of the array for its type.
 */
package com.quanevan.tyty.common.model.task;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SAssignment;

import java.io.Serializable;
import java.util.Date;

public class DailyTask implements Serializable {

    /*任务日期*/
    public Date taskDate;
    public TaskArray listen = new TaskArray();
    public TaskArray read = new TaskArray();
    public TaskArray record = new TaskArray();
    public TaskArray spell = new TaskArray();
    public TaskArray all = new TaskArray();
    public TaskArray practice = new TaskArray();
    public TaskArray custom = new TaskArray();
    public TaskArray video = new TaskArray();
    public TaskArray exam = new TaskArray();
    public TaskArray examinationPaper = new TaskArray();//考卷
    public TaskArray dubbing = new TaskArray();


    /**
     * Sums eight typed arrays; dubbing, examinationPaper and all are not part of the count.
     */
    public int getTaskCount() {
        return listen.getTaskCount() + read.getTaskCount()
                + record.getTaskCount() + spell.getTaskCount()
                + practice.getTaskCount() + custom.getTaskCount()
                + video.getTaskCount() + exam.getTaskCount();
    }

    /**
     * Answers null for any type without its own array. A null type throws NullPointerException at
     * the switch.
     */
    public TaskArray getTasks(eTaskType type) {
        switch (type) {
            case listen:
                return listen;
            case read:
                return read;
            case record:
                return record;
            case spell:
                return spell;
            case practice:
                return practice;
            case custom:
                return custom;
            case video:
                return video;
            case exam:
                return exam;
            case dubbing:
                return dubbing;
            case all:
                return all;
            case examinationPaper:
                return examinationPaper;
            default:
                return null;
        }
    }

    /**
     * TaskArray.removeAll empties only the element list, so each array keeps the status it had
     * built up.
     */
    public void clearTask() {
        listen.removeAll();
        read.removeAll();
        record.removeAll();
        spell.removeAll();
        practice.removeAll();
        custom.removeAll();
        video.removeAll();
        exam.removeAll();
        dubbing.removeAll();
        examinationPaper.removeAll();
    }

    /**
     * Each addTaskElement call wraps the element in a new TaskElement, so all and the typed array
     * hold separate instances. An element with a null task or taskType goes into all only.
     */
    public void addElements(SAssignment assignment) {
        String assignmentId = assignment.assignmentId;
        for (SElement element : assignment.elements) {
            all.addTaskElement(element, assignmentId);
            if (element.task != null && element.task.taskType != null) {
                switch (element.task.taskType) {
                    case listen:listen.addTaskElement(element, assignmentId); break;
                    case read:read.addTaskElement(element, assignmentId); break;
                    case record:record.addTaskElement(element, assignmentId); break;
                    case spell:spell.addTaskElement(element, assignmentId); break;
                    case practice:practice.addTaskElement(element, assignmentId); break;
                    case custom:custom.addTaskElement(element, assignmentId); break;
                    case video:video.addTaskElement(element, assignmentId); break;
                    case exam:exam.addTaskElement(element, assignmentId); break;
                    case dubbing:dubbing.addTaskElement(element, assignmentId); break;
                    case examinationPaper:examinationPaper.addTaskElement(element, assignmentId); break;
                }
            }
        }
    }

    /**
     * Only the array for the element's type is updated; the separate instance held in all keeps
     * its old answer. A null task throws NullPointerException.
     */
    public void replaceElemets(TaskElement element) {
        if (element.task.taskType == eTaskType.listen) {
            listen.updateTask(element);
        }
        if (element.task.taskType == eTaskType.read) {
            read.updateTask(element);
        }
        if (element.task.taskType == eTaskType.record) {
            record.updateTask(element);
        }
        if (element.task.taskType == eTaskType.spell) {
            spell.updateTask(element);
        }
        if (element.task.taskType == eTaskType.practice) {
            practice.updateTask(element);
        }
        if (element.task.taskType == eTaskType.custom) {
            custom.updateTask(element);
        }
        if (element.task.taskType == eTaskType.video) {
            video.updateTask(element);
        }
        if (element.task.taskType == eTaskType.exam) {
            exam.updateTask(element);
        }
        if(element.task.taskType == eTaskType.examinationPaper){
            examinationPaper.updateTask(element);
        }
        if (element.task.taskType == eTaskType.dubbing) {
            dubbing.updateTask(element);
        }
    }

}
