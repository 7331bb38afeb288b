/*
 * Shows the signed-in user's assigned shares as a paged, pull-to-refresh list, with a keyword
 * search toggled from the title bar and a status filter picked from a header column. The list
 * controller asks onRequesterData for each page, and that request sends whatever searchKeyword and
 * statusFilter hold at that moment, so every filter change sets a field and then calls
 * refreshFromStart. Each page response also updates teacherName, which openCheckStatus passes on
 * later. Each row's action button opens a menu whose edits go through saveAssignmentChanges, and a
 * list refresh follows each successful save or delete.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.DeleteDialogHelper;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareAssignmentCell;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.homework.CheckHomeworkStatusActivity;
import com.quanevan.tyty.inst.ui.homework.schedule.DateConfirmListener;
import com.quanevan.tyty.inst.ui.homework.schedule.PlanDateEditDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.TaskScheduleHelper;
import com.quanevan.tyty.inst.ui.homework.workcell.RenameWorkcellDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkAssignmentListPage extends RightBaseView implements DataRequester<SShareAssignment>, ItemClickListener<SShareAssignment> {

    /**
     * Paged list of shares, created in initViews with a page size of 20; every filter change and
     * successful edit reloads it from the first page.
     */
    private PullCellListController<SShareAssignment, ListView, ShareAssignmentCell> assignmentList;
    private ColorFiltButton filterButton;
    private SpinnerPopupWindow sortMenu;
    /**
     * Four menu labels; position 0 clears the status filter and positions 1 to 3 line up with
     * statusValues 0 to 2.
     */
    private String[] sortLabels = {
            SkinFacade.getSkinString(R.string.description_q_bu),
            SkinFacade.getSkinString(R.string.description_wks),
            SkinFacade.getSkinString(R.string.description_jxz),
            SkinFacade.getSkinString(R.string.description_ywj)
    };
    /**
     * Status strings sent to the server, in the same order as sortLabels positions 1 to 3.
     */
    private String[] statusValues = {"publishing", "ongoing", "done"};

    /**
     * Null until a non-empty keyword is accepted; reset to null when the search button is toggled
     * off.
     */
    private String searchKeyword = null;
    /**
     * Null means no status filter; otherwise holds one of statusValues.
     */
    private String statusFilter = null;
    TitleHeaderBar titleBar;
    /**
     * Set from the teacher on the latest page response, so it stays empty until a page has loaded.
     */
    private String teacherName = "";//教师名

    public HomeworkAssignmentListPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Reloads the list when message 73 arrives, but only while the hosting activity is still
        // alive, so a late message after the screen closes does not touch the list.
        addSubscription(73, new MessageListener() {
            @Override
            public void onNotifyMessage(int mid, Object canReuseParam) {
                if (HomeworkAssignmentListPage.this.getActivity()==null || !HomeworkAssignmentListPage.this.getActivity().isActivityAlive())
                    return;

                HomeworkAssignmentListPage.this.assignmentList.reloadKeepingCount();
            }
        });
        titleBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_ybzdzywcjd));
        setHeaderLayout(titleBar);
        // The header cells use the same column weights as ShareAssignmentCell, so each header
        // lines up with its row column; the first column has an empty label.
        addHeaderText("", ShareAssignmentCell.getColumnWeights()[0]);
        addHeaderText(SkinFacade.getSkinString(R.string.description_zymc), ShareAssignmentCell.getColumnWeights()[1]);
        addHeaderText(SkinFacade.getSkinString(R.string.description_d_xiang), ShareAssignmentCell.getColumnWeights()[2]);
        addHeaderText(SkinFacade.getSkinString(R.string.description_zysj), ShareAssignmentCell.getColumnWeights()[3]);
        // The status column header is a button: it marks the header as expanded and opens the
        // status menu under it, and the menu collapses it again when an item is picked or it is
        // dismissed.
        addHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), ShareAssignmentCell.getColumnWeights()[4], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListHeaderStyler.setListHeaderExpanded(true, v);
                showSortMenu(v);
            }
        });
        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), ShareAssignmentCell.getColumnWeights()[5]);

        filterButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));
        // The search button acts as a toggle. While selected it shows the cancel label, and a tap
        // clears the keyword and reloads. While unselected a tap opens the keyword dialog.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterButton.isSelected()) {
                    filterButton.setSelected(false);
                    filterButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
                    searchKeyword = null;
                    assignmentList.refreshFromStart();
                } else {
                    showKeywordDialog(new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String inputText) {
                            // Empty input is ignored: the button stays unselected, the keyword
                            // stays null and no reload happens.
                            if (!TextUtils.isEmpty(inputText)) {
                                filterButton.setSelected(true);
                                filterButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                                searchKeyword = inputText;
                                assignmentList.refreshFromStart();
                            }
                        }
                    });
                }
            }
        });

        // The pull-to-refresh list has to be inflated before the controller below is built, since
        // the controller takes this view.
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // This page fills two roles: as DataRequester it loads the pages, and as ItemClickListener
        // it handles row taps.
        assignmentList = new PullCellListController<>(activity, this, ShareAssignmentCell.getFactory(), listView, 20);
        assignmentList.setAdapter(this);
        // Rebinds the row's action button on every bind, so the menu always gets the row's current
        // item.
        assignmentList.setCellListener(new ItemCellAction<SShareAssignment, ShareAssignmentCell>() {
            @Override
            public void apply(final int position, final SShareAssignment assignment, final ShareAssignmentCell cell) {
                cell.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showItemMenu(assignment, cell);
                    }
                });
            }
        });
        setupSortMenu();
        // Sets the empty-state icon and text before the first page is requested, so the controller
        // has them if no rows come back.
        assignmentList.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.description_there_is_no_homework_assigned), "");
        // Requests the first page; later pages and refreshes go through the same onRequesterData
        // path.
        assignmentList.loadNextPage();
    }

    /**
     * Builds a new sheet menu on every call. The local sortMenu shadows the SpinnerPopupWindow
     * field of the same name and does not use it.
     */
    private void showSortMenu(View anchor) {

        SheetMenuPresenter.SheetMenuBuilder sortMenu = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < sortLabels.length; i++) {
            final int position = i;
            sortMenu.addItem(sortLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the status by the label text, not by position, then reloads from
                    // the first page with that status.
                    statusFilter = sortLabelToStatus(sortLabels[position]);
                    assignmentList.refreshFromStart();
                    ListHeaderStyler.setListHeaderExpanded(false, v);
                }
            });
        }
        sortMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderStyler.setListHeaderExpanded(false, anchor);
            }
        });
        sortMenu.setStyle(LSSheetMenu.Style.itemStyle);
        sortMenu.setWidthById(180);
        sortMenu.setAnchor(getActivity(), anchor);
        // Opens the menu at the current filter's position, for example statusFilter "ongoing"
        // gives 2 and a null filter gives 0.
        sortMenu.showAtOffset(statusToIndex(statusFilter));
    }

    /**
     * Handler for the SpinnerPopupWindow. Index 0 clears the filter and any other index maps to
     * statusValues[index - 1], so index 3 gives "done". It also marks that index as selected in
     * the spinner before reloading.
     */
    private void onSortSelected(int index) {
        if (index == 0) {
            statusFilter = null;
        } else {
            statusFilter = statusValues[index - 1];
        }
        sortMenu.setSelectedIndex(index);
        assignmentList.refreshFromStart();
    }

    /**
     * Compares the label against four skin strings from the common module's resources and returns
     * null, meaning no filter, for the first one or for any label that matches none.
     */
    private String sortLabelToStatus(String label) {
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_q_bu)))
            return null;
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_wks)))
            return statusValues[0];
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_jxz)))
            return statusValues[1];
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_ywj)))
            return statusValues[2];
        return null;
    }

    /**
     * Inverse of onSortSelected: null or empty gives 0, the three known statuses give 1 to 3, and
     * any other string also gives 0.
     */
    private int statusToIndex(String status) {
        if (TextUtils.isEmpty(status))
            return 0;

        if (status.equals(statusValues[0])) {
            return 1;
        } else if (status.equals(statusValues[1])) {
            return 2;
        } else if (status.equals(statusValues[2])) {
            return 3;
        }
        return 0;
    }

    /**
     * Builds the row menu fresh each time from the tapped share. The punch-card item appears only
     * for serial shares. The edit-time item appears only while the end date is not before today.
     * The rename item is always present but refuses with a toast once the share has ended.
     */
    private void showItemMenu(final SShareAssignment assignment, final ShareAssignmentCell cell) {
        SheetMenuPresenter.SheetMenuBuilder itemMenu = new SheetMenuPresenter.SheetMenuBuilder();
        itemMenu.addItem(SkinFacade.getSkinString(R.string.button_j_cha), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCheckStatus(assignment);
            }
        });
        itemMenu.addItem(SkinFacade.getSkinString(R.string.button_y_lan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A share with no type cannot be previewed, so the tap does nothing.
                if(assignment.workcellType == null) {
                    return;
                }

                switch (assignment.workcellType) {
                    // Serial shares open the task-assignment preview, while custom and plan shares
                    // both open the assigned-task preview.
                    case serial:
                        openCustomPreview(assignment);
                        break;
                    case custom:
                    case plan:
                        openPlanPreview(assignment);
                        break;
                }
            }
        });
        if (assignment.workcellType == eWorkcellType.serial) {
            itemMenu.addItem(SkinFacade.getSkinString(R.string.button_share_punch_card), new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // Fetches the full workcell detail before showing the punch-card rules. The
                    // dialog only opens when ErrorToaster reports a usable result and the detail
                    // is present.
                    Services.socialNoticeService.getAssignedWorkcellDetail(assignment.id, new ResponseCallback<AssignedWorkcellDetailResponse>() {
                        @Override
                        public void onFinish(AssignedWorkcellDetailResponse o, Exception e) {
                            if(ErrorToaster.handleResult(activity, o, e, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                                if(o.workcellDetail != null) {
                                    SWorkcellDetail workcellDetail = o.workcellDetail;
                                    // The date range text replaces each hyphen in both dates with
                                    // a slash and joins the two dates with " - ".
                                    PunchCardruleDialog.PunchCardInfo info = new PunchCardruleDialog.PunchCardInfo(workcellDetail.title, workcellDetail.startDate.replace("-", "/") + " - " + workcellDetail.endDate.replace("-", "/"), workcellDetail.description);
                                    info.setFullScreen(true);
                                    new PunchCardruleDialog(activity, info, PunchCardruleDialog.Type.teacher).show();
                                }
                            }
                        }
                    });

                }
            });
        }
        itemMenu.addItem(SkinFacade.getSkinString(R.string.button_xgmc), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateTimeUtils.dayFormatter.isBeforeToday(assignment.endDate)) {
                    activity.showLongToast(SkinFacade.getSkinString(R.string.messgae_tst_task_end_cannot_operation));
                } else {
                    showWorkcellDialog(assignment);
                }
            }
        });
        // 已结束的，不可改时间
        if (!DateTimeUtils.dayFormatter.isBeforeToday(assignment.endDate)) {
            itemMenu.addItem(SkinFacade.getSkinString(R.string.button_xgsj), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDates(assignment);
                }
            });
        }
        itemMenu.addItem(SkinFacade.getSkinString(R.string.button_s_chu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAssignment(assignment);
            }
        });
        itemMenu.setStyle(LSSheetMenu.Style.itemStyle);
        itemMenu.setWidthById(180);
        itemMenu.setAnchor(getActivity(), cell.actionButton);
        itemMenu.showAnchored();
    }

    private void showKeywordDialog(InputDialog.InputAcceptListener listener) {
        new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrzymc), listener).show();
    }

    /**
     * The start date is left null when the share's status string equals the ongoing enum name, and
     * is the share's own start date in every other case. teacherName comes from the most recent
     * page load.
     */
    private void openCheckStatus(SShareAssignment assignment) {
        String startDateString = null;
        if (String.valueOf(eWorkcellStatus.ongoing).equals(assignment.workcellStatus)) {
            startDateString = null;
        } else {
            startDateString = assignment.startDate;
        }
        CheckHomeworkStatusActivity.DataItem item = new CheckHomeworkStatusActivity.DataItem(assignment.id, assignment.title,
                assignment.workcellType, assignment.date, assignment.endDate, startDateString,
                teacherName);
        CheckHomeworkStatusActivity.start(activity, item);
    }

    private void openPlanPreview(SShareAssignment item) {
        HomeworkNavigator.openAssignedTask(getActivity(), item.id, item.mediaId, item.title);
    }

    private void openCustomPreview(SShareAssignment item) {
        HomeworkNavigator.openTaskAssignment(getActivity(), item.id, item.mediaId, item.title);
    }

    /**
     * Serial shares put the rename dialog into card-title mode. Confirming saves only the title,
     * and the dialog closes after the request is sent, not after it completes.
     */
    private void showWorkcellDialog(final SShareAssignment assignment) {
        final RenameWorkcellDialog dialog = new RenameWorkcellDialog(activity);
        dialog.setShowTip(false);
        dialog.setName(assignment.title);
        dialog.setTitleHidden(true);
        dialog.setCardTitleMode(assignment.workcellType == eWorkcellType.serial);
        dialog.setListener(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String workcellName) {
                // Uses the captured share, since the list may have changed while the dialog was
                // open.
                modifyTitle(assignment, workcellName);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteAssignment(final SShareAssignment assignment) {
        // The helper handles the confirmation and the deletion; the list reloads only when it
        // reports success.
        DeleteDialogHelper.showDeleteConfirm(getActivity(), assignment.id, assignment.title, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success)
                    assignmentList.refreshFromStart();
            }
        });
    }

    /**
     * Title-only save: the dates are null and datesOnly is false, so the general success toast is
     * shown.
     */
    private void modifyTitle(SShareAssignment assignment, String newTitle) {
        saveAssignmentChanges(assignment, newTitle, null, null, false);
    }

    /**
     * Date-only save: the title is null and datesOnly is true, so the date-specific success toast
     * is shown.
     */
    private void modifyDates(SShareAssignment assignment, String startDate, String endDate) {
        saveAssignmentChanges(assignment, null, startDate, endDate, true);
    }

    /**
     * Sends one update request keyed by the share id; fields left null are the ones not being
     * changed. Nothing is sent when the title and both dates are all null or empty. On success the
     * list reloads from the start and a long toast confirms, its text chosen by datesOnly.
     */
    public void saveAssignmentChanges(final SShareAssignment assignment, String newTitle, String startDate, String endDate, final boolean datesOnly) {
        boolean noChanges = TextUtils.isEmpty(newTitle) && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate);
        if (noChanges)
            return;
        SGroupWorkcellArgu argu = new SGroupWorkcellArgu();
        argu.shareId = assignment.id;
        argu.startDate = startDate;
        argu.endDate = endDate;
        argu.title = newTitle;
        Services.socialNoticeService.shareGroupWorkcell(argu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse o, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), o, e, SkinFacade.getSkinString(R.string.description_xgzy))) {
                    assignmentList.refreshFromStart();
                    ToastUtils.makeToast(HomeworkAssignmentListPage.this.getActivity(),
                            datesOnly ? SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_modifieddatesuccess)
                                : SkinFacade.getSkinString(R.string.message_tst_successfully_modified), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Picks the date editor by share type; a share with no type gets no editor. In both editors
     * only the confirmed start and end dates are saved, and the returned title is ignored.
     */
    private void editDates(final SShareAssignment assignment) {
        String title = SkinFacade.getSkinString(R.string.title_xgzysj);
        if (assignment.workcellType == null) {
            return;
        }
        switch (assignment.workcellType) {
            case serial:
                // Serial shares need their day count before the schedule editor can open, so the
                // editor is created inside the callback. If that request fails, no editor appears.
                loadSerialDays(assignment.id, new FinishListener<Integer>() {
                    @Override
                    public void onFinish(Integer days) {
                        TaskScheduleHelper helper = new TaskScheduleHelper(HomeworkAssignmentListPage.this.getActivity());
                        helper.showEdit(title, assignment.title, false,
                                days,
                                assignment.startDate, assignment.endDate,
                                new DateConfirmListener() {
                                    @Override
                                    public void onDateConfirmed(String assignTitle, String startDate, String endDate) {
                                        modifyDates(assignment, startDate, endDate);
                                    }
                                });
                    }
                });
                break;
            case plan:
            case custom: {
                // Plan and custom shares use the plan date dialog with an extra subtitle; the two
                // trailing spaces are part of the text shown.
                String subTitle = SkinFacade.getSkinString(R.string.description_xgzysjw_sub) + "  ";
                PlanDateEditDialog dialog = new PlanDateEditDialog(getActivity());
                dialog.showEdit(title, subTitle,
                        assignment.title, false,
                        assignment.startDate, assignment.endDate,
                        new DateConfirmListener() {
                            @Override
                            public void onDateConfirmed(String assignTitle, String startDate, String endDate) {
                                modifyDates(assignment, startDate, endDate);
                            }
                        });
                break;
            }
        }
    }

    /**
     * Calls back with the server's day count only when ErrorToaster accepts the response;
     * otherwise the callback is never invoked.
     */
    private void loadSerialDays(String workcellId, final FinishListener<Integer> callback) {
        Services.shareService.getSerialDays(workcellId, new ResponseCallback<SerialDaysResponse>() {
            @Override
            public void onFinish(SerialDaysResponse response, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqxlzyts))) {
                    callback.onFinish(response.days);
                }
            }
        });
    }

    /**
     * Builds the spinner with the four sort labels, a width scaled from 120 through the runtime
     * screen layout and no animation, and sends each item click to onSortSelected with its
     * position.
     */
    private void setupSortMenu() {
        final int sortMenuWidth = AppGlobals.runtimeConfig.screenLayout.scaleX(120);
        sortMenu = new SpinnerPopupWindow(getActivity(), sortMenuWidth, 0, sortLabels);
        sortMenu.setAnimationStyle(0);
        sortMenu.setTextSize(R.dimen.font_text_t5);
        sortMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSortSelected(position);
            }
        });
    }

    /**
     * Adds nothing to the base release.
     */
    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onRequesterData(int page, int limit, final ArrayReceiver<SShareAssignment> receiver) {
        // Sends the current keyword and status filter with the controller's page and limit, so the
        // latest filter values apply to every page request.
        Services.shareService.getAssignedShares(AppGlobals.userSession.profile.userId, page, limit, searchKeyword, statusFilter, new ResponseCallback<AssignedSharesResponse>() {
            @Override
            public void onFinish(AssignedSharesResponse assignedShareResponse, Exception e) {
                // On success the shares go to the receiver with no error and the teacher's display
                // name is stored. On failure the receiver gets a null array and a ServiceResult
                // wrapping the response and exception.
                if (ErrorToaster.handleResultInActivity(assignedShareResponse, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    receiver.receiveArray(assignedShareResponse.shares, null);
                    teacherName = UserNameHelper.getDisplayName(assignedShareResponse.teacher);
                } else {
                    receiver.receiveArray(null, new ServiceResult(assignedShareResponse, e));
                }
            }
        });
    }

    @Override
    public boolean onClickItem(int position, SShareAssignment item) {
        return handleItemClick(position, item);
    }

    /**
     * A row tap opens the same status screen as the menu's first item, and the method always
     * returns false.
     */
    public boolean handleItemClick(int position, SShareAssignment assignment) {
        openCheckStatus(assignment);
        return false;
    }
}
