/*
 * Holds one task's assignment settings: the content it targets, the task type, repetitions per
 * period, the lesson range and exam links. It extends BaseResponse, so it can also arrive as a
 * server reply. The static factories build settings from different sources: a book lesson, an
 * empty class task, a custom workcell task, or a task element paired with its media element.
 * initTaskSetting and defaultCount apply the same per-type default counts, to a new instance and
 * to an existing one. copy and clone both duplicate a setting but cover different fields.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.utils.IntArrays;

import java.io.Serializable;

public class STaskSetting extends BaseResponse implements Serializable, Cloneable {

    public static final String KEY = "KEY_STaskSetting";
    public String id;
    public int cycle;
    public int duration;
    public eTaskType taskType;
    public String contentId;
    public long contentTimestamp;
    public eContentType contentType;
    public int period;
    public int taskCount;
    public boolean enabled;

    public String mediaTitle;
    public String mediaSanpShotUrl;
    public String taskSanpShotUrl;

    public String lessonTitle;
    public String lessonId;

    public String days;
    public int lessonCount;
    public int lessonPos;
    public String endLessonId;
    public String endLessonTitle;

    public String taskTitle;
    public String openUrl;
    public eExamType examType;
    public String oneOrMoreExamType;
    public boolean isEmpty;

    // 习题册的exam Url
    public String examUrl;
    public boolean pageAssign;
    public String title;
    public Integer[] contentIndexs;

    public String photoUrl;

    public boolean isAuto;

    // 内容来源ID
    public String sourceContentId;
    // 内容来源类型
    public eContentType sourceContentType;

    /**
     * Both are -1 until a caller sets a lesson index; no method here sets or copies either field.
     */
    public int mStartLessonIndex = -1;
    public int mEndLessonIndex = -1;

    /**
     * Every factory starts here, so cycle is 1 and isEmpty is false unless changed afterwards.
     */
    public STaskSetting() {
        this.cycle = 1;
        this.isEmpty = false;
    }

    /**
     * Book-lesson task: contentType EduBook, one lesson starting at position 0, period 365 and one
     * task per period.
     */
    static public STaskSetting createTask(String id, eTaskType taskType, String lessonId) {
        STaskSetting ts = new STaskSetting();
        ts.contentType = eContentType.EduBook;
        ts.enabled = true;
        ts.lessonCount = 1;
        ts.lessonId = lessonId;
        ts.lessonPos = 0;
        ts.contentId = id;
        ts.period = 365;
        ts.taskCount = 1;
        ts.taskType = taskType;
        ts.cycle = 1;
        return ts;
    }

    static public STaskSetting createEmptyClassTask(eTaskType taskType) {
        STaskSetting ts = new STaskSetting();
        ts.taskType = taskType;
        ts.enabled = true;
        ts.taskCount = 1;
        ts.period = 365;
        ts.cycle = 1;
        return ts;
    }

    /**
     * Same as createTask(contentId, taskType, lessonId), but the result also carries the given
     * setting id.
     */
    static public STaskSetting updateTask(String id, String contentId, eTaskType taskType, String lessonId) {
        STaskSetting ts = createTask(contentId, taskType, lessonId);
        ts.id = id;
        return ts;
    }

    /**
     * Custom workcell task: the workcell id becomes contentId and taskTitle doubles as
     * lessonTitle. Unlike the deprecated createCustomTask, the task type comes from the caller.
     */
    static public STaskSetting createTask(eTaskType taskType, String taskTitle, String mediaTitle, String workcellid) {
        STaskSetting ts = new STaskSetting();
        ts.taskTitle = taskTitle;
        ts.mediaTitle = mediaTitle;
        ts.lessonTitle = taskTitle;//课文名称
        ts.contentId = workcellid;
        ts.contentType = eContentType.CustomTask;
        ts.taskType = taskType;
        ts.period = 365;
        ts.taskCount = 1;
        ts.enabled = true;
        return ts;
    }

    @Deprecated
    static public STaskSetting createCustomTask(String taskTitle, String mediaTitle, String workcellId) {
        STaskSetting ts = new STaskSetting();
        ts.taskTitle = taskTitle;
        ts.mediaTitle = mediaTitle;
        ts.contentId = workcellId;
        ts.contentType = eContentType.CustomTask;
        ts.taskType = eTaskType.custom;
        ts.period = 365;
        ts.taskCount = 1;
        ts.enabled = true;
        return ts;
    }

    /**
     * Defaults by type: listen gets 3 tasks per period, read and record get 2, and spell and every
     * other type get 1; period is 1 in all branches. taskType must be non-null because equals is
     * called on it. The isAuto overload and defaultCount repeat the same table, so a change must
     * be made in all three.
     */
    public static STaskSetting initTaskSetting(eTaskType taskType) {
        STaskSetting ts = new STaskSetting();
        ts.taskType = taskType;
        ts.enabled = true;

        if (taskType.equals(eTaskType.listen)) {
            ts.taskCount = 3;
            ts.period = 1;
        } else if (ts.taskType.equals(eTaskType.read) || ts.taskType.equals(eTaskType.record)) {
            ts.taskCount = 2;
            ts.period = 1;
        } else if (ts.taskType.equals(eTaskType.spell)) {
            ts.taskCount = 1;
            ts.period = 1;
        } else {
            ts.taskCount = 1;
            ts.period = 1;
        }

        return ts;
    }

    public static STaskSetting initTaskSetting(eTaskType taskType, boolean isAuto) {
        STaskSetting ts = new STaskSetting();
        ts.taskType = taskType;
        ts.enabled = true;
        ts.isAuto = isAuto;

        if (taskType.equals(eTaskType.listen)) {
            ts.taskCount = 3;
            ts.period = 1;
        } else if (ts.taskType.equals(eTaskType.read) || ts.taskType.equals(eTaskType.record)) {
            ts.taskCount = 2;
            ts.period = 1;
        } else if (ts.taskType.equals(eTaskType.spell)) {
            ts.taskCount = 1;
            ts.period = 1;
        } else {
            ts.taskCount = 1;
            ts.period = 1;
        }

        return ts;
    }

    /**
     * Applies the same table to an existing setting in place, overwrites taskCount and period, and
     * returns the same instance.
     */
    public static STaskSetting defaultCount(STaskSetting ts) {
        if (ts.taskType.equals(eTaskType.listen)) {
            ts.taskCount = 3;
            ts.period = 1;
        } else if (ts.taskType.equals(eTaskType.read) || ts.taskType.equals(eTaskType.record)) {
            ts.taskCount = 2;
            ts.period = 1;
        } else if (ts.taskType.equals(eTaskType.spell)) {
            ts.taskCount = 1;
            ts.period = 1;
        } else {
            ts.taskCount = 1;
            ts.period = 1;
        }

        return ts;
    }

    /**
     * Field-by-field copy. It leaves openUrl, the exam types, pageAssign, contentIndexs, isAuto,
     * photoUrl, title, duration, the source fields and the lesson indexes at constructor defaults;
     * clone copies every field.
     */
    public static STaskSetting copy(STaskSetting ts) {
        STaskSetting copy = new STaskSetting();
        copy.id = ts.id;
        copy.taskType = ts.taskType;
        copy.contentId = ts.contentId;
        copy.contentTimestamp = ts.contentTimestamp;
        copy.contentType = ts.contentType;
        copy.period = ts.period;
        copy.taskCount = ts.taskCount;
        copy.enabled = ts.enabled;
        copy.mediaTitle = ts.mediaTitle;
        copy.mediaSanpShotUrl = ts.mediaSanpShotUrl;
        copy.taskSanpShotUrl = ts.taskSanpShotUrl;
        copy.lessonTitle = ts.lessonTitle;
        copy.days = ts.days;
        copy.lessonId = ts.lessonId;
        copy.lessonCount = ts.lessonCount;
        copy.lessonPos = ts.lessonPos;
        copy.endLessonId = ts.endLessonId;
        copy.taskTitle = ts.taskTitle;
        copy.endLessonTitle = ts.endLessonTitle;
        copy.cycle = ts.cycle;
        copy.examUrl = ts.examUrl;
        return copy;
    }

    /**
     * Builds a setting from a task element and its media element. Titles, type, ids, snapshot,
     * exam URL and page data come from the task, openUrl and the exam types come from the element,
     * and contentType always comes from the caller.
     */
    public static STaskSetting createSTaskSetting(SElmTask task, SElement element, String contentId, eContentType contentType) {
        STaskSetting setting = new STaskSetting();
        setting.lessonTitle = task.title;
        setting.taskTitle = task.title;
        setting.taskType = task.taskType;
        setting.lessonId = String.valueOf(task.lessonId);
        setting.taskSanpShotUrl = task.snapShotUrl;
        setting.isEmpty = false;
        setting.contentId = TextUtils.isEmpty(task.contentId) ? contentId : task.contentId;// 内容ID优先取任务下发值
        setting.contentType = contentType;
        setting.id = task.taskId;
        setting.openUrl = element.openUrl;
        setting.examType = element.examType;
        setting.oneOrMoreExamType = element.oneOrMoreExamType;
        setting.examUrl = task.examUrl;
        setting.pageAssign = task.pageAssign;
        setting.contentIndexs = IntArrays.toIntegerArray(task.contentIndexs);
        return setting;
    }

    /**
     * Shallow copy through Object.clone: contentIndexs and referenced objects are shared with the
     * original, so changing an element of one array shows in both.
     */
    @Override
    public STaskSetting clone() {
        try {
            return (STaskSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return this;
    }
}
