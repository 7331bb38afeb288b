/*
 * Shows a paged list of assignment answers fetched for one user id and opens the right screen for
 * a tapped answer based on its task type. The list base asks onRequesterData for each page by skip
 * and count. Each returned record is flattened into one UserElementInfo per element, and the list
 * goes back through the ArrayReceiver. bindView wires each cell's clicks to openRecord, which
 * dispatches on the element's task type. A REVIEW_CHANGED message carrying a ReviewPatch reloads
 * the rows while keeping the current count, and onLoad refreshes the whole list.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.service.social.model.SAssignmentRecord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.UserElementInfo;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.AssignmentRecordCell;
import com.quanevan.tyty.inst.ui.manage.ManageListBase;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Each row is one element of one assignment record, paired with the record's user and record-level
 * fields, so a record with three elements fills three rows.
 */
public class AssignRecordsFragment extends ManageListBase<UserElementInfo> {

    /**
     * Set by openRecord to its last non-null argument, even when the task type is unsupported and
     * only a toast is shown.
     */
    private UserElementInfo selectedItem;
    /**
     * Passed unchanged to getGroupAnswers on every page request. It is fixed at construction.
     */
    private String userId;

    public AssignRecordsFragment(BaseActivity activity, String userId) {
        super(activity, R.layout.activity_assignment_records);
        this.userId = userId;
    }

    @Override
    protected void initViews() {
        initListView(R.id.review_record_custom_list, 20);
        // The divider colour comes from the active skin, and its height is the dimen value scaled
        // by AutoUtils so it follows the screen's percentage layout.
        listView.getRefreshableView().setDivider(new ColorDrawable(SkinFacade.getSkinColorId(R.color.list_separate_line_color)));
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(listView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        // The container is optional in the layout. Only when it exists does it get the grey
        // rounded-bottom background and a left and right padding of 10 scaled by the screen
        // layout.
        if (null != findView(R.id.pulltorefresh_container)) {
            View root = findView(R.id.pulltorefresh_container);
            root.setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);
            root.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(10), 0);
        }

        // This reload runs while the views are being built; onLoad later calls refresh as well.
        pullAdapter.reloadKeepingCount();

        TextView tvHomeworkType = findView(R.id.homework_type);
        tvHomeworkType.setText(SkinFacade.getSkinString(R.string.description_zyxq));

        TextView assign_record_student = findView(R.id.assign_record_student);
        TextView assign_record_homework_belong = findView(R.id.assign_record_homework_belong);
        TextView assign_record_upload_time = findView(R.id.assign_record_upload_time);
        TextView assign_record_status = findView(R.id.assign_record_status);
        TextView assign_record_review = findView(R.id.assign_record_review);

        // Column headers take their text through applyTextSkin, so the labels follow the active
        // skin.
        applyTextSkin(assign_record_student, R.string.description_x_yuan);
        applyTextSkin(assign_record_homework_belong, R.string.description_sszy);
        applyTextSkin(assign_record_upload_time, R.string.description_scsj);
        applyTextSkin(assign_record_status, R.string.description_z_tai);
        applyTextSkin(assign_record_review, R.string.description_c_zuo_cao);

        // Any other payload is ignored, including null, a non-ReviewPatch object or a patch whose
        // contentId is null. The reload keeps the number of rows already loaded instead of
        // dropping back to the first page.
        activity.addCancelable(ActionTypes.REVIEW_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int actionId, Object message) {
                if (null != message && (message instanceof ReviewPatch)) {
                    if (((ReviewPatch) message).contentId != null) {
                        if (null != pullAdapter) {
                            pullAdapter.reloadKeepingCount();
                        }
                    }
                }
            }
        });

        ViewUtils.applyTypefaceToViews(activity, activity.findViewById(R.id.homework_head), this.listView);

        // Students see an empty-state message with a header and a blank body. Other roles see a
        // state built from both a header and a content string resource.
        if (AppGlobals.userSession.isStudent()) {
            pullAdapter.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_yet), "", new String[]{});
        } else {
            pullAdapter.showState(R.drawable.ls_default_homework_icon, R.string.nodata_message_header_no_homework_to_comment, R.string.nodata_message_content_no_homework_to_comment);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return AssignmentRecordCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return AssignmentRecordCell.createView(getInflater(), parent);
    }

    @Override
    public void bindView(int index, View view, final UserElementInfo userElementInfo) {
        // The cell object is stored as the view's tag, so this cast relies on createView2 having
        // built the view through AssignmentRecordCell.createView.
        final AssignmentRecordCell cell = (AssignmentRecordCell) view.getTag();
        cell.bindRecord(userElementInfo);

        // Both listeners are set again on every bind. They read the row from reviewView's tag at
        // click time instead of capturing userElementInfo.
        cell.reviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the tag is not a UserElementInfo, the tap does nothing.
                if (cell.reviewView.getTag() instanceof UserElementInfo) {
                    UserElementInfo info = (UserElementInfo) cell.reviewView.getTag();
                    openRecord(info);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getTag() instanceof AssignmentRecordCell) {
                    openRecord((UserElementInfo) cell.reviewView.getTag());
                }
            }
        });
    }

    @Override
    public void updateSelection(View view, boolean selected) {
        // Only tags that are AdapterCell instances get the selection state; any other tag is
        // skipped.
        if (view.getTag() instanceof AdapterCell) {
            ((AdapterCell) view.getTag()).setSelected(selected);
        }
    }

    @Override
    public boolean onClickItem(int index, UserElementInfo data) {
        // Opens the row the same way the cell's own click listeners do, then returns true.
        openRecord(data);
        return true;
    }

    @Override
    protected void loadData(int skip, int count, ArrayReceiver<UserElementInfo> receiver) {

    }

    @Override
    protected void searchData(String key, int skip, int count, ArrayReceiver<UserElementInfo> receiver) {

    }

    @Override
    public void onRequesterData(int skip, int count, final ArrayReceiver<UserElementInfo> receiver) {
        // The base implementation runs first; the remote request follows and always answers the
        // receiver exactly once, from its callback.
        super.onRequesterData(skip, count, receiver);
        Services.socialNoticeService.getGroupAnswers(userId, skip, count, false, new ResponseCallback<AssignmentRecordsResponse>() {
            @Override
            public void onFinish(AssignmentRecordsResponse response, Exception e) {
                // Only a result accepted by ErrorToaster.handleResult takes the success path.
                // Anything else reaches the receiver as a ServiceResult built from the response
                // and the exception.
                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                    List<UserElementInfo> userElementInfos = new ArrayList<>();
                    // A null assignmentRecords yields an empty list rather than a failure.
                    if (null != response.assignmentRecords) {
                        for (SAssignmentRecord record : response.assignmentRecords) {
                            for (SElement element : record.elements) {
                                UserElementInfo userElementInfo = new UserElementInfo();
                                // An element is dropped when its record has no user or its task id
                                // is null or empty. For example, a record with a user and elements
                                // whose task ids are "a", "" and "b" gives two rows.
                                if (record.user == null || TextUtils.isEmpty(element.task.taskId)) {
                                    continue;
                                }
                                userElementInfo.user = record.user;
                                userElementInfo.element = element;
                                // The record's start date, end date and workcell title travel in
                                // coverUrl, videoUrl and filePath. The assignment id goes in
                                // title, which openRecord hands to the launched screens.
                                userElementInfo.coverUrl = record.startDate;
                                userElementInfo.videoUrl = record.endDate;
                                userElementInfo.filePath = record.workcellTitle;
                                userElementInfo.element.task.contentTimestamp = element.task.contentTimestamp;
                                userElementInfo.element.answer.contentTimestamp = element.answer.contentTimestamp;
                                userElementInfo.remark=record.answersCreatedDate;
                                userElementInfo.title=record.assignmentId;
                                userElementInfos.add(userElementInfo);
                            }
                        }
                    }
                    // A success hands over the list, which may be empty, with a null result.
                    receiver.receiveArray(userElementInfos, null);
                } else {
                    ServiceResult result = new ServiceResult(response, e);
                    receiver.receiveArray(null, result);
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // Every load refreshes the list from scratch after the base class's own onLoad work.
        super.onLoad();
        pullAdapter.refresh();
    }

    /**
     * A null argument does nothing, and selectedItem keeps its previous value.
     */
    private void openRecord(UserElementInfo userElementInfo) {
        if (null != userElementInfo) {
            // Dispatches on element.task.taskType. A practice task, for example, takes this branch
            // with isPractiseHomework set to true, while custom and video set it to false before
            // launchForElementWithTask.
            if (userElementInfo.element.task.taskType == eTaskType.custom || userElementInfo.element.task.taskType == eTaskType.video || userElementInfo.element.task.taskType == eTaskType.practice) {
                userElementInfo.element.isPractiseHomework = userElementInfo.element.task.taskType == eTaskType.practice;
                CustomeHomeworkReviewActivity.launchForElementWithTask(activity, userElementInfo.user, userElementInfo.element, userElementInfo.title, true);
            } else if (userElementInfo.element.task.taskType == eTaskType.record) {
                UserRecordActivity.startWithAssignment(activity, userElementInfo.user, userElementInfo.element, userElementInfo.title, true, true);
            } else if (userElementInfo.element.task.taskType == eTaskType.exam || userElementInfo.element.task.taskType == eTaskType.examinationPaper) {
                String examUrl = userElementInfo.element.task.examUrl;
                // The exam page address is built from the task's examUrl, its task id and the row
                // user's id, so each user opens their own attempt.
                String newUrl = ExamUrlUtils.buildExamUrl(examUrl, userElementInfo.element.task.taskId, userElementInfo.user.userId);
                ExamTaskActivity.startWithTaskId(getActivity(), newUrl, userElementInfo.element, userElementInfo.user, null, true);
            } else if (userElementInfo.element.task.taskType == eTaskType.dubbing) {
                ExamTaskActivity.startDubbing(getActivity(), userElementInfo.title, userElementInfo.element, userElementInfo.user, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                }, true);
            } else {
                // Any task type not matched above only shows this toast, but it still becomes the
                // selected item below.
                ToastUtils.makeToast((Context) activity, (CharSequence) SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
            }
            selectedItem = userElementInfo;
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
