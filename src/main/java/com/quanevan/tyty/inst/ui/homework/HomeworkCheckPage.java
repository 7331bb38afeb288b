/*
 * Shows a paginated, pull-to-refresh list of student assignment records for one task type, so the
 * teacher can open each record and review it. The PullListController pages through the list by
 * calling onRequesterData, and it builds rows through createView2 and bindView, because this page
 * serves as both its data requester and its cell factory. The clickable status header column opens
 * a sheet menu. Picking an entry stores the new filter and reloads the list, which then sends that
 * filter to the service. A REVIEW_CHANGED message also reloads the list, and release stops it.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.List;

/**
 * Right-side page listing assignments awaiting review; it must be built with the task type whose
 * records it should request.
 */
public class HomeworkCheckPage extends RightBaseView implements DataRequester<CheckCommentsCell.AssignmentItem>,CellFactory<CheckCommentsCell.AssignmentItem> {

    /**
     * Sent unchanged with every page request, so the list only ever holds records of this task
     * type.
     */
    private eTaskType taskType;
    private PullListController<CheckCommentsCell.AssignmentItem, ListView> homeworkList;

    // 筛选项
    private String[] filterLabels = {
            SkinFacade.getSkinString(R.string.description_q_bu),      // 全部
            SkinFacade.getSkinString(R.string.description_djc),      // 待检查
            SkinFacade.getSkinString(R.string.description_yjc),      // 已检查
            SkinFacade.getSkinString(R.string.description_dcz),      // 待重做
            SkinFacade.getSkinString(R.string.description_ydp)       // 已点评
    };
    /**
     * Parallel to filterLabels by index: the label at position i shows in the menu and the value
     * at position i goes to the service, so both arrays must keep the same order and length.
     */
    private String[] filterValues = {"all", "done", "check", "redo", "review"};

    /**
     * Starts at "all", matching index 0 of filterValues, and changes only in onFilterSelected
     * together with selectedFilterIndex.
     */
    private String selectedFilter = "all";    // 当前选中的 filter 值
    private int selectedFilterIndex = 0;      // 当前选中的 filter 索引

    public HomeworkCheckPage(BaseActivity activity, eTaskType taskType) {
        super(activity);
        this.taskType = taskType;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The listener is registered before homeworkList exists, which is why it checks
        // homeworkList for null before reloading.
        registerNotifyListener();
        TitleHeaderBar titleBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_quick_commit_students_works));
        setHeaderLayout(titleBar);
        titleBar.setupTitleView();

        addHeaderText(SkinFacade.getSkinString(R.string.description_x_yuan), 20);
        addHeaderText(SkinFacade.getSkinString(R.string.description_z_ye), 30);
        addHeaderText(SkinFacade.getSkinString(R.string.description_scsj), 18);
        // ---状态筛选（可点击）---
        addHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), 20, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListHeaderStyler.setListHeaderExpanded(true, v);
                showFilterMenu(v);
            }
        });
        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 16);

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // Passing this twice makes the page both the requester that fetches pages and the factory
        // that creates and binds cells.
        homeworkList = new PullListController<>(getActivity(), this, this, listView, 20);
        homeworkList.showState(R.drawable.ls_default_homework_icon, R.string.nodata_message_header_no_homework_to_comment, R.string.nodata_message_content_no_homework_to_comment);
        // Triggers the first onRequesterData call; nothing is fetched before this.
        homeworkList.loadNextPage();

        // Opening the page clears pending check_task dot messages.
        AppGlobals.runtimeConfig.imageLoader.messages.clearType(eDotType.check_task);
    }

    private void registerNotifyListener() {
        if (getActivity() instanceof BaseActivity) {

            getActivity().addCancelable(ActionTypes.REVIEW_CHANGED, new MessageListener() {
                @Override
                public void onNotifyMessage(int type, final Object data) {
                    // Only a ReviewPatch with a non-null contentId causes a reload; other payloads
                    // are ignored, and so is any message after release has nulled homeworkList.
                    if (homeworkList != null && null != data && data instanceof ReviewPatch && null != ((ReviewPatch)data).contentId) {

                        homeworkList.reloadKeepingCount();
                    }
                }
            });
        }
    }

    @Override
    public void onRequesterData(int index, int size, final ArrayReceiver<CheckCommentsCell.AssignmentItem> receiver) {

        // Requests the signed-in user's records for the paging window the controller asks for,
        // filtered by task type and the currently selected filter value.
        Services.socialNoticeService.getStudentAnswers(
                AppGlobals.userSession.profile.userId,
                index,
                size,
                taskType,
                selectedFilter,  // 使用选中的 filter
                false,
                new ResponseCallback<AssignmentRecordsResponse>(){
                    @Override
                    public void onFinish(AssignmentRecordsResponse response, Exception e) {
                        // On success the records are converted to list items and passed on with no
                        // error. Otherwise a null list plus a ServiceResult wrapping the response
                        // and exception is handed back to the receiver instead.
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqdpzy))) {  // 获取待评任务

                            List<CheckCommentsCell.AssignmentItem> homeworks = CheckCommentsCell.AssignmentItem.fromRecords(response.assignmentRecords);
                            receiver.receiveArray(homeworks, null);
                        } else {
                            receiver.receiveArray(null, new ServiceResult(response, e));
                        }
                    }
                });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return CheckCommentsCell.create(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return CheckCommentsCell.class;
    }

    @Override
    public void bindView(int i, View view, CheckCommentsCell.AssignmentItem item) {
        // Cells are found through the view tag set when the cell was created; a view without a
        // CheckCommentsCell tag is left as it is.
        if (view.getTag() instanceof CheckCommentsCell) {
            CheckCommentsCell cell = (CheckCommentsCell) view.getTag();
            cell.bind(i, item, false);
            /**
             * 批改按钮点击事件
             */
            cell.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records lacking an element or task do nothing when tapped.
                    if (item == null || null== item.element || null == item.element.task) {
                        return;
                    }

                    // Custom, video and practice tasks share one review screen; isPractiseHomework
                    // is set true only for practice, so that screen can tell practice apart from
                    // the other two.
                    if (item.element.task.taskType == eTaskType.custom || item.element.task.taskType == eTaskType.video
                            || item.element.task.taskType == eTaskType.practice) {
                        item.element.isPractiseHomework = eTaskType.practice == item.element.task.taskType;
                        CustomeHomeworkReviewActivity.launchForElementWithTask(getActivity(), item.user, item.element, item.assignmentId, true);
                    } else if (item.element.task.taskType == eTaskType.record) {
                        UserRecordActivity.startWithElement(getActivity(), item.user, item.element, true);
                    } else if (item.element.task.taskType == eTaskType.exam || item.element.task.taskType == eTaskType.examinationPaper) {
                        // The exam page address is built from the task's exam URL, its task id and
                        // the student's user id, so the teacher sees that student's attempt.
                        String url = ExamUrlUtils.buildExamUrl(item.element.task.examUrl, item.element.task.taskId, item.user.userId);
                        ExamTaskActivity.startWithTaskId(getActivity(), url, item.element, item.user, null, true);
                    } else if (item.element.task.taskType == eTaskType.dubbing) {
                        // The dubbing screen is opened with an empty result callback, so nothing
                        // on this page reacts to its result.
                        ExamTaskActivity.startDubbing(getActivity(), item.assignmentId, item.element, item.user, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int requestCode, Intent data) {

                            }
                        }, true);
                    } else {
                        // Any other task type just shows a "not supported" toast.
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @Override
    public void release() {
        super.release();
        // After release homeworkList is null, which both the message listener and the null check
        // here rely on, so a second release does nothing.
        if (null != homeworkList) {
            homeworkList.onReady();
            homeworkList = null;
        }
    }

    /**
     * Selection changes need no handling on this page.
     */
    @Override
    public void updateSelection(View selectedView, boolean isSelected) {

    }

    private void showFilterMenu(final View anchor) {
        SheetMenuPresenter.SheetMenuBuilder sheetMenuBuilder = new SheetMenuPresenter.SheetMenuBuilder();

        for (int i = 0; i < filterLabels.length; i++) {
            // Each menu entry keeps its own index, so picking it passes the matching position in
            // filterValues to onFilterSelected.
            final int index = i;
            sheetMenuBuilder.addItem(filterLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View item) {
                    onFilterSelected(index, item);
                }
            });
        }
        // Dismissing the menu without a choice still returns the header to its collapsed look.
        sheetMenuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                disableClick(anchor);
            }
        });
        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenuBuilder.setWidthById(180);
        sheetMenuBuilder.setAnchor(getActivity(), anchor);
        // The menu receives the current filter index when it is shown.
        sheetMenuBuilder.showAtOffset(selectedFilterIndex);
    }

    private void onFilterSelected(int index, View anchor) {

        // Value and index are updated together before the reload, so the following onRequesterData
        // calls already send the new filter.
        selectedFilter = filterValues[index];
        selectedFilterIndex = index;
        homeworkList.reloadKeepingCount();
        ListHeaderStyler.setListHeaderExpanded(false, anchor);
    }

    /**
     * Collapses the header style of the given view; used when the filter menu is dismissed.
     */
    private static void disableClick(View v){
        ListHeaderStyler.setListHeaderExpanded(false, v);
    }
}
