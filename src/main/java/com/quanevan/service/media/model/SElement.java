/*
 * Serializable task element that pairs an SElmTask with an SElmAnswer and adds status, redo,
 * review, share and lock fields, with predicates that derive the task state from them. The checks
 * build on each other. isDone uses isCheck, isToCheck uses isCheck and isRedo, isAnswerValid uses
 * isDone, and isAnswerContentIdValid uses isAnswerValid. refreshRedoStatus replaces the answer
 * content id, marks every status done and clears the review data. isOverdue compares the task end
 * date with today by calendar day.
 */
package com.quanevan.service.media.model;

import android.text.TextUtils;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.SExamResults;
import com.quanevan.service.social.model.eExamType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eWorkcellType;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SElement implements Serializable {
    public SElmTask task;
    public SElmAnswer answer;
    public String audioReviewId;
    /**
     * Only the check value makes isCheck true; null and every other value count as not checked.
     */
    public eTaskStatus checkStatus;
    public String contentId;
    public eContentType contentType;
    public String examUrl;
    public eExamType examType;
    public boolean hasRelated;
    public boolean isLock;
    public boolean isPractiseHomework;
    public boolean isRelatedLock;
    public ePaidBookType paidBookType;
    public String mediaId;
    public String oneOrMoreExamType;
    public eOpenType openType;
    public String openUrl;
    public int reviewCount;
    /**
     * canSenRedo treats null the same as none.
     */
    public eRedoStatus redoStatus;
    public String reasonText;
    public String reasonAudio;
    public SElmReview review;
    public boolean shared;
    public String shareId;
    public String snapShotUrl;//预览图

    public String textReviewId;
    public String title;
    public String workcellTitle;
    public eWorkcellType workcellType;
    public eTaskStatus taskStatus;

    public SElement() {

    }

    /**
     * Shallow copy: task, answer and review are shared with the source, so changing their fields
     * through one element affects both. examUrl, isPractiseHomework, reviewCount and snapShotUrl
     * are not copied and keep their defaults. A null argument throws NullPointerException.
     */
    public SElement(SElement element) {
        this.task = element.task;
        this.answer = element.answer;
        this.title = element.title;
        this.mediaId = element.mediaId;
        this.review = element.review;

        this.textReviewId = element.textReviewId;
        this.audioReviewId = element.audioReviewId;
        this.taskStatus = element.taskStatus;
        this.redoStatus = element.redoStatus;

        this.reasonText = element.reasonText;
        this.reasonAudio = element.reasonAudio;
        this.workcellTitle = element.workcellTitle;
        this.checkStatus = element.checkStatus;

        this.contentId = element.contentId;
        this.workcellType = element.workcellType;
        this.shared = element.shared;
        this.shareId = element.shareId;

        this.contentType = element.contentType;
        this.isLock = element.isLock;
        this.paidBookType = element.paidBookType;
        this.openType = element.openType;
        this.openUrl = element.openUrl;
        this.examType = element.examType;
        this.oneOrMoreExamType = element.oneOrMoreExamType;
        this.hasRelated = element.hasRelated;
        this.isRelatedLock = element.isRelatedLock;
    }

    //由考试结果构造任务
    public SElement(SExamResults examResult, eContentType type){
        // The answer gets the result id and the given type, and the task gets its id, URL, end
        // date and lesson title. The element title comes from the result's own title. Status
        // fields stay null, so isDone, isCheck and isRedo all return false until they are set.
        this.task = new SElmTask();
        this.answer = new SElmAnswer();
        this.answer.contentId = examResult.id;
        this.answer.contentType = type;

        this.textReviewId = examResult.textReviewId;
        this.audioReviewId = examResult.audioReviewId;

        this.task.taskId = examResult.taskId;
        this.task.examUrl = examResult.examUrl;
        this.task.endDate = examResult.endTime;
        this.task.title = examResult.lessonTitle;
        this.title = examResult.title;
    }

    public eWorkcellType getWorkcellType() {
        return workcellType;
    }

    public void setWorkcellType(eWorkcellType workcellType) {
        this.workcellType = workcellType;
    }

    public boolean isShare() {
        return shared;
    }

    public String getShareId() {
        return shareId;
    }

    public boolean isSerial() {
        return workcellType == eWorkcellType.serial;
    }

    public boolean isPractiseHomework() {
        // True when either the flag is set or the task type is practice; with a null task the
        // result falls back to the flag alone.
        return isPractiseHomework || (task != null && task.taskType == eTaskType.practice);
    }

    public boolean isDone() {
        // A checked element counts as done even when taskStatus is not done.
        return taskStatus == eTaskStatus.done || isCheck();
    }

    public boolean isCheck() {
        if (checkStatus != null && checkStatus == eTaskStatus.check)
            return true;
        return false;
    }

    /**
     * 待考评
     */
    public boolean isToCheck() {
        // Example: taskStatus done, checkStatus null and redoStatus none gives true; the same
        // state with redoStatus redo gives false, because isRedo is then true.
        if (taskStatus != null && taskStatus == eTaskStatus.done) {
            return !isCheck() && !isRedo();
        }
        return false;
    }

    public boolean isRedoStatus() {
        if (redoStatus != null && eRedoStatus.redo == redoStatus) {
            // Stricter than isRedo: it also needs an answer with a content id that
            // ErrorToaster.isValidId accepts and a non-null content type.
            if (answer != null && ErrorToaster.isValidId(answer.contentId) && answer.contentType != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isRedo() {
        return redoStatus != null && eRedoStatus.redo == redoStatus;
    }

    public boolean canRedoBySelf() {
        // Checked and redo elements are ruled out first; after that, only a done task whose answer
        // has a valid content id and type returns true.
        if (isRedo() || isCheck())
            return false;
        if (taskStatus != null && taskStatus == eTaskStatus.done) {
            if (answer != null && ErrorToaster.isValidId(answer.contentId) && answer.contentType != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isRedoDoneStatus() {
        return redoStatus != null && eRedoStatus.done == redoStatus;
    }

    public boolean canSenRedo() {
        // An overdue task never allows a redo to be sent; otherwise only a null or none redo
        // status does, so a redo or done status returns false.
        if (isOverdue())
            return false;
        if (redoStatus == null || redoStatus == eRedoStatus.none) {
            return true;
        }
        return false;
    }

    public boolean isAnswerValid() {
        // Needs the element to be done and the answer's own taskStatus to be done or check; a null
        // answer gives false.
        if (isDone() && answer != null) {
            if (answer.taskStatus == eTaskStatus.done || answer.taskStatus == eTaskStatus.check)
                return true;
        }
        return false;
    }

    public boolean isValid() {
        return task != null && task.isValid();
    }

    public boolean isSameTask(SElement element) {
        // Both elements must pass isValid before their task ids are compared; when this element is
        // valid, a null argument throws NullPointerException.
        if (isValid() && element.isValid()) {
            return task.taskId.equals(element.task.taskId);
        }
        return false;
    }

    public boolean canReview() {
        // Needs a non-null task. Record, video, custom, exam, examinationPaper, dubbing and
        // practice types return true; any other type, or a null type, returns false.
        if (task.taskType == eTaskType.record || task.taskType == eTaskType.video || task.taskType == eTaskType.custom
                || task.taskType == eTaskType.exam || task.taskType == eTaskType.examinationPaper ||task.taskType== eTaskType.dubbing ||
                task.taskType == eTaskType.practice)
            return true;
        return false;
    }

    public boolean hasReview() {
        // True if any review source exists: a review with a valid mediaId, or a valid text or
        // audio review id.
        return (review != null && ErrorToaster.isValidId(review.mediaId)) || ErrorToaster.isValidId(textReviewId) || ErrorToaster.isValidId(audioReviewId);
    }

    public boolean isAnswerContentIdValid() {
        // isAnswerValid runs first, so answer is known to be non-null by the time its contentId is
        // read.
        return isAnswerValid() && ErrorToaster.isValidId(answer.contentId) && answer.contentType != null;
    }

    public void refreshRedoStatus(String newAnswerContentId) {
        // answer must be non-null or this line throws. Afterwards taskStatus is done and
        // checkStatus is done rather than check, so isDone, isToCheck and isRedoDoneStatus return
        // true while isRedo and isCheck return false.
        answer.contentId = newAnswerContentId;
        redoStatus = eRedoStatus.done;
        taskStatus = eTaskStatus.done;
        checkStatus = eTaskStatus.done;
        review = null;
        audioReviewId = null;
        textReviewId = null;
        answer.textReviewId = null;
        answer.audioReviewId = null;
    }

    public boolean isOverdue() throws  NullPointerException {
        // A missing task or an empty or null end date is never overdue.
        if(task == null || TextUtils.isEmpty(task.endDate))
            return false;

        // Both dates are parsed with the same day-only pattern, so the time of day drops out: an
        // end date equal to today is not overdue, and only one strictly before today is.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date endDate = formatter.parse(task.endDate);

            Date todayDate = formatter.parse(getToday());

            return endDate.before(todayDate);
        } catch (ParseException e) {
            // An end date that cannot be parsed is printed and then treated as not overdue.
            e.printStackTrace();
        }
        return false;
    }

    public String getToday(){
        // Zeroes the hour, minute and second of the current local time; the day-only format in
        // date2String drops them anyway, so only the date part matters.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();

        return date2String(date);
    }

    // 指定日期的格式化
    public String date2String(Date date) {
        // A fresh formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared. It uses the default time zone and the same pattern that
        // isOverdue parses with.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }
}
