/*
 * Turns per-lesson usage entries into one record per activity type, each a full copy of the source
 * entry plus a single duration and task type. splitByTask copies the source into nine candidate
 * records, assigns each one duration field and keeps only the nonzero ones; toTaskUsages applies
 * it across a list and joins the results. The agc duration becomes either a custom or a practice
 * record depending on the subject config, never both.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.text.TextUtils;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SUsage;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TaskUsageRecord extends SUsage {
    /**
     * Set by splitByTask from the one SUsage duration field that matches taskType.
     */
    public int duration;
    public eTaskType taskType;

    /**
     * Only the fields named here are copied; duration and taskType are left for splitByTask to
     * set.
     */
    public void copyFrom(SUsage usage) {
        lessonId = usage.lessonId;
        bookId = usage.bookId;
        lessonTitle = usage.lessonTitle;
        bookTitle = usage.bookTitle;
        date = usage.date;
        listenDur = usage.listenDur;
        readDur = usage.readDur;
        recordDur = usage.recordDur;
        examDur = usage.examDur;
        dubbingDur = usage.dubbingDur;
        agcDur = usage.agcDur;
        agcNum = usage.agcNum;
        contentId = usage.contentId;
        contentType = usage.contentType;
        examinationPaperDur = usage.examinationPaperDur;
        wordBookDur = usage.wordBookDur;
    }

    /**
     * A null input, or a list whose entries all have zero durations, yields null rather than an
     * empty list, so callers must check for null. Records keep the order of the input entries, and
     * within each entry the order set by splitByTask.
     */
    public static List<TaskUsageRecord> toTaskUsages(List<SUsage> usages) {
        List<TaskUsageRecord> taskUsageRecords = new ArrayList<>();
        if (usages != null) {
            for (SUsage usage : usages) {
                taskUsageRecords.addAll(splitByTask(usage));
            }
        }
        return taskUsageRecords.size() > 0 ? taskUsageRecords : null;
    }

    /**
     * Records are added in this order: listen, read, record, exam, examination paper, dubbing,
     * custom or practice, word book, which differs from the numbering in the comments below.
     * Example: listenDur 30 and agcDur 12 with every other duration 0, and hasPractice true, give
     * two records: listen 30 and practice 12.
     */
    public static List<TaskUsageRecord> splitByTask(SUsage usage) {
        List<TaskUsageRecord> taskUsageRecords = new ArrayList<>();
        //0.听
        TaskUsageRecord task1 = new TaskUsageRecord();
        task1.copyFrom(usage);
        //1.读
        TaskUsageRecord task2 = new TaskUsageRecord();
        task2.copyFrom(usage);
        //2.录音
        TaskUsageRecord task3 = new TaskUsageRecord();
        task3.copyFrom(usage);
        //3.测验
        TaskUsageRecord task4 = new TaskUsageRecord();
        task4.copyFrom(usage);
        //4. 配音
        TaskUsageRecord task5 = new TaskUsageRecord();
        task5.copyFrom(usage);
        //5. 练习
        TaskUsageRecord task6 = new TaskUsageRecord();
        task6.copyFrom(usage);
        //6. 自定义
        TaskUsageRecord task7 = new TaskUsageRecord();
        task7.copyFrom(usage);
        //7.试卷
        TaskUsageRecord task8 = new TaskUsageRecord();
        task8.copyFrom(usage);
        //8.单词册
        TaskUsageRecord task9 = new TaskUsageRecord();
        task9.copyFrom(usage);
        task1.duration = usage.listenDur;
        task1.taskType = eTaskType.listen;
        if (task1.duration != 0) {
            taskUsageRecords.add(task1);
        }
        task2.duration = usage.readDur;
        task2.taskType = eTaskType.read;
        if (task2.duration != 0) {
            taskUsageRecords.add(task2);
        }
        task3.duration = usage.recordDur;
        task3.taskType = eTaskType.record;
        if (task3.duration != 0) {
            taskUsageRecords.add(task3);
        }
        task4.duration = usage.examDur;
        task4.taskType = eTaskType.exam;
        if (task4.duration != 0) {
            taskUsageRecords.add(task4);
        }
        task8.duration = usage.examinationPaperDur;
        task8.taskType = eTaskType.examinationPaper;
        if (task8.duration != 0) {
            taskUsageRecords.add(task8);
        }
        task5.duration = usage.dubbingDur;
        task5.taskType = eTaskType.dubbing;
        if (task5.duration != 0) {
            taskUsageRecords.add(task5);
        }
        // Without practice in the subject config the agc duration is recorded as custom; otherwise
        // it is recorded as practice.
        if (!AppGlobals.subjectConfig.hasPractice) {
            task7.duration = usage.agcDur;
            task7.taskType = eTaskType.custom;
            if (task7.duration != 0) {
                taskUsageRecords.add(task7);
            }
        } else {
            task6.duration = usage.agcDur;
            task6.taskType = eTaskType.practice;
            if (task6.duration != 0) {
                taskUsageRecords.add(task6);
            }
        }
        task9.duration = usage.wordBookDur;
        task9.taskType = eTaskType.workbook;
        if (task9.duration != 0) {
            // The word-book record's lessonTitle is rewritten through a format string that takes
            // the title as an integer. A title that is not all digits is first replaced with "0"
            // on the input usage itself, so the caller's entry changes too; an empty title is kept
            // as copied.
            if (!TextUtils.isEmpty(usage.lessonTitle)) {
                if (!AppHelper.isAllDigits(usage.lessonTitle)) {
                    usage.lessonTitle = "0";
                }
                task9.lessonTitle = String.format(SkinFacade.getSkinString(R.string.button_gates_count), Integer.valueOf(usage.lessonTitle));
            }
            taskUsageRecords.add(task9);
        }
        return taskUsageRecords;
    }
}
