package com.quanevan.tyty.inst.ui.mine.task;

import android.app.Activity;

import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 按所选日期与当前日期的比较获取作业的实现类
 */
public class AssignmentFetcher implements AssignmentSource {

    /**
     * Owner whose assignments are requested. In the today branch it is sent only when
     * getInstitutionCode() is false.
     */
    private String ownerId;

    // 最近一次请求的日期，回调时与之比较以丢弃过期结果
    private String pendingRequestKey;

    // 系统当前日期
    private String currentUserId;

    /**
     * Today is read once here. Every later date comparison and staleness check uses the day this
     * object was built.
     */
    public AssignmentFetcher(String ownerId) {
        this.ownerId = ownerId;
        currentUserId = DateTimeUtils.dayFormatter.formatNow();
    }

    @Override
    public void fetchAssignment(Activity context, String fromDate, String toDate, FinishListener<SAssignment> finishEvent) {
        // Only single-day requests are served. A null start, or an end that differs from it,
        // returns without ever calling finishEvent.
        if (fromDate == null || !fromDate.equals(toDate)) {
            return;
        }

        // Recorded before the request goes out, so a newer call makes the callbacks of older calls
        // drop their results.
        pendingRequestKey = fromDate;
        // This is a string comparison, so it relies on both strings using the same dayFormatter
        // format.
        int compareNow = fromDate.compareToIgnoreCase(currentUserId);
        if (0 == compareNow) {
            loadCurrentAssignment(context, finishEvent);
        } else if (0 < compareNow) {
            loadAssignmentsBy(context, pendingRequestKey, finishEvent);
        } else if (0 > compareNow) {
            // Earlier days are read as one page of up to 999 items, starting at page 0.
            loadAssignmentsInRange(context, pendingRequestKey, 0, 999, finishEvent);
        }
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

    // 所选日期为今天时获取当前作业
    private void loadCurrentAssignment(Activity context, FinishListener<SAssignment> finishEvent) {
        // This is null only in the branch that never reads it, so the else branch always sends
        // ownerId.
        final String ownerUserId = AppGlobals.userSession.getInstitutionCode() ? null : ownerId;
        if (AppGlobals.userSession.getInstitutionCode()) {
            Services.socialNoticeService.getTodayTask(new ResponseCallback<AssignmentResponse>() {
                @Override
                public void onFinish(AssignmentResponse response, Exception ex) {
                    // Stale answers are dropped silently, and finishEvent is not called for them.
                    if (pendingRequestKey.equals(currentUserId)) {
                        if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                            finishEvent.onFinish(response.assignment);
                        } else {
                            finishEvent.onFinish(null);
                        }
                    }
                }
            });
        } else {
            Services.socialNoticeService.getTodayTasksByDate(ownerUserId, new ResponseCallback<AssignmentResponse>() {
                @Override
                public void onFinish(AssignmentResponse response, Exception ex) {
                    if (pendingRequestKey.equals(currentUserId)) {
                        if (ErrorToaster.handleResult(context, response, ex, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                            finishEvent.onFinish(response.assignment);
                        } else {
                            finishEvent.onFinish(null);
                        }
                    }
                }
            });
        }
    }

    // 所选日期晚于今天时的查询
    private void loadAssignmentsBy(Activity context, final String tempDay, final FinishListener<SAssignment> finishEvent) {
        Services.socialNoticeService.getFutureTasks(ownerId, tempDay, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception ex) {
                if (pendingRequestKey.equals(tempDay)) {
                    deliverFirstAssignment(context, response, ex, finishEvent);
                }
            }
        });
    }

    // 所选日期早于今天时的查询
    private void loadAssignmentsInRange(Activity context, final String tempDay, int pageIndex, int pageSize, final FinishListener<SAssignment> finishEvent) {
        Services.socialNoticeService.getPersonalShareByDate(ownerId, pageIndex, pageSize, tempDay, tempDay, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception ex) {
                if (pendingRequestKey.equals(tempDay)) {
                    deliverFirstAssignment(context, response, ex, finishEvent);
                }
            }
        });
    }
}
