package com.quanevan.tyty.inst.ui.mine.task;

import android.app.Activity;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.SAssignment;

/**
 * 为任务生成器提供作业或共享
 */
public interface AssignmentSource {

    /**
     * 获取一个作业，结果通过回调返回，失败或无数据时为 null
     */
    void fetchAssignment(Activity context, String fromDate, String toDate, FinishListener<SAssignment> partialFinishEvent);
}
