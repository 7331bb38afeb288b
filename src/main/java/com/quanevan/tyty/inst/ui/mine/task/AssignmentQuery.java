package com.quanevan.tyty.inst.ui.mine.task;

import android.app.Activity;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 用于按日期范围获取一个作业的实现类
 */

public class AssignmentQuery implements AssignmentSource {

    /**
     * Owner passed with every request.
     */
    private String ownerId;

    public AssignmentQuery(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void fetchAssignment(Activity context, String fromDate, String toDate, FinishListener<SAssignment> finishEvent) {
        // The dates go through unchecked and responses are never compared with a pending key, so
        // overlapping calls each deliver in arrival order.
        Services.socialNoticeService.getPersonalShare(ownerId, fromDate, toDate, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception ex) {
                deliverFirstAssignment(context, response, ex, finishEvent);
            }
        });
    }

    // 在日期范围内获取作业或共享
    public void fetchAssignmentsInRange(Activity context, int pageIndex, int pageSize, String fromDate, String toDate, FinishListener<SAssignment> finishEvent) {
        // Not part of AssignmentSource. Of the requested page, only the first item reaches
        // finishEvent.
        Services.socialNoticeService.getPersonalShareByDate(ownerId, pageIndex, pageSize, fromDate, toDate, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception ex) {
                deliverFirstAssignment(context, response, ex, finishEvent);
            }
        });
    }

    // 回调返回列表中的第一个作业，失败或为空时返回 null
    private void deliverFirstAssignment(Activity context, AssignmentsResponse response, Exception ex, FinishListener<SAssignment> finishEvent) {
        // Calls finishEvent exactly once: the first item on success, or null on failure or on an
        // empty or null list.
        if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
            if (response.assignments != null && response.assignments.size() != 0) {
                finishEvent.onFinish(response.assignments.get(0));
            } else {
                finishEvent.onFinish(null);
            }
        } else {
            finishEvent.onFinish(null);
        }
    }
}
