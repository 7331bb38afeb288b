/*
 * Shows a group's homework shares as a paged pull-to-refresh list inside a right-side panel, with
 * header controls that depend on the current user's role. initViews builds the header and creates
 * a PullCellListController, which calls back into onRequesterData for each page and into a cell
 * action that wires each row's buttons. Filtering by workcell status, renaming, date editing,
 * deletion and the AI-assistant switch go through Services calls, and their success handlers
 * restart the list with refreshFromStart. The workcellStatusFilter field is shared by the filter
 * menu and page requests, and release clears listLoader, which the null checks in several
 * callbacks rely on.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.recommend.model.SwitchResponse;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.DeleteDialogHelper;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.group.homework.GroupHomeworkStatusActivity;
import com.quanevan.tyty.common.ui.group.homework.SerialDetailActivity;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.activity.AssignmentRecordsActivity;
import com.quanevan.tyty.inst.activity.TaskViewActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.GroupHomeworkCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.homework.AssignHomeworkActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkNavigator;
import com.quanevan.tyty.inst.ui.homework.schedule.DateConfirmListener;
import com.quanevan.tyty.inst.ui.homework.schedule.PlanDateEditDialog;
import com.quanevan.tyty.inst.ui.homework.schedule.TaskScheduleHelper;
import com.quanevan.tyty.inst.ui.homework.workcell.RenameWorkcellDialog;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Serves as the data source (DataRequester) and the row-click handler for its own list controller;
 * canManage decides whether the operate column, the assign, review and preview buttons, and the AI
 * switch appear.
 */
public class GroupHomeworkListView extends RightBaseView implements DataRequester<SShare>, ItemClickListener {
    private SGroupInfo groupInfo;
    private PullCellListController<SShare, ListView, GroupHomeworkCell> listLoader;
    private MessageHandle messageListener;
    private UmengEventLogger analytics;

    /**
     * The four filter menu labels. Index 0 means no filter, and index i from 1 to 3 pairs with
     * statusValues[i - 1], so the order here must match statusValues.
     */
    private String[] sortLabels = {SkinFacade.getSkinString(R.string.description_q_bu), SkinFacade.getSkinString(R.string.description_wks), SkinFacade.getSkinString(R.string.description_jxz), SkinFacade.getSkinString(R.string.description_ywj)};
    /**
     * Status strings sent to the server as the list filter; labelToStatus and statusToIndex
     * translate between these and the label positions.
     */
    private String[] statusValues = {"publishing", "ongoing", "done"};
    private ColorFiltButton assignButton;
    private ColorFiltButton previewButton;

    /**
     * When true, even managers see no operate button on rows; it is read only inside the cell
     * action.
     */
    private boolean hideActions = false;
    private Handler handler = new Handler();
    private SpinnerLoadingDialog loadingDialog;
    private ActivityResultDispatcher activityLauncher;
    /**
     * Null means no status filter. Otherwise it holds one of statusValues and is passed with every
     * page request until the filter menu changes it.
     */
    private String workcellStatusFilter = null;

    @Override
    public boolean onClickItem(int position, Object object) {
        // The cast assumes every clicked item is an SShare. The result always comes from
        // onShareClicked, which returns false.
        return (onShareClicked(position, (SShare) object));
    }

    public GroupHomeworkListView(BaseActivity activity, SGroupInfo groupInfo, ActivityResultDispatcher activityLauncher) {
        super(activity);
        this.groupInfo = groupInfo;
        this.activityLauncher = activityLauncher;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Students and non-students get different header titles.
        final SwitchButtonHeader listHeader = new SwitchButtonHeader(activity,
                SkinFacade.getSkinString(AppGlobals.userSession.isStudent() ? R.string.title_wdzy : R.string.title_z_ye));
        setHeaderLayout(listHeader);

        // The numbers are column weights: name 12, date 8, then 4 each for the status column and,
        // for managers, the operate column.
        addHeaderText(SkinFacade.getSkinString(R.string.description_zymc), 12.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_qzrq), 8.0F);

        if (AppGlobals.userSession.isStudent()) {
            addHeaderText(SkinFacade.getSkinString(R.string.description_wcqk), 4.0F);
        } else {
            // Only non-students get a status column that works as a button. It marks the header
            // expanded and opens the filter menu; the menu collapses it again when an item is
            // chosen or the menu is dismissed.
            addMarginedHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), 4.0F, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListHeaderStyler.setListHeaderExpanded(true, view);
                    showFilterMenu(view);
                }
            });
        }

        ColorFiltButton resultButton = null;

        // Assign, review and daily preview buttons are added only for users who can manage the
        // group, and the AI switch only when the subject config enables it.
        if (canManage()) {
            addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 4.0F);
            if (AppGlobals.subjectConfig.hasAiAutoRecTask()) {
                // The switch is created checked, and the switchStatus request below then corrects
                // it silently to the server's value.
                listHeader.addSwitch(SkinFacade.getSkinString(R.string.title_ai_assistant), true, new SwitchButtonHeader.SwitchListener() {
                    @Override
                    public void onSwitch(boolean newStatus) {
                        LSLogUtils.d("ON:" + newStatus);
                    }

                    @Override
                    public void onSwitchRequest(final boolean currentCheckStatus, final BooleanFinishListener finishListener) {
                        LSLogUtils.d("CurrentCheckStatus:" + currentCheckStatus);
                        CommonDialog2.showDialogWithAddition(getActivity(), SkinFacade.getSkinString(R.string.title_ai_assistant), SkinFacade.getSkinString(currentCheckStatus ? R.string.description_ai_assistant_close_reminder : R.string.description_ai_assistant_open_reminder),
                                SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                    @Override
                                    public void onClick(View button) {
                                        // Sends the switch's current state, not the requested one:
                                        // a checked switch sends 1 and an unchecked one sends 0.
                                        int status = currentCheckStatus == true ? 1 : 0;
                                        Services.recommendService.switchInstance(AppGlobals.userSession.profile.userId,
                                                AppGlobals.userSession.profile.instId,
                                                AppGlobals.appState.userConfig.serverIdUser,
                                                groupInfo.id, status, new ResponseCallback<BaseResponse>() {
                                                    @Override
                                                    public void onFinish(BaseResponse j1, Exception e) {
                                                        if (ErrorToaster.handleResult(getActivity(), j1, e, SkinFacade.getSkinString(R.string.title_ai_assistant))) {
                                                            finishListener.onFinish(true);
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                });

                // Reads the stored AI-assistant state for this group so the switch shows the
                // server value instead of its initial true.
                Services.recommendService.switchStatus(AppGlobals.userSession.profile.userId,
                        AppGlobals.userSession.profile.instId, AppGlobals.appState.userConfig.serverIdUser,
                        groupInfo.id, new ResponseCallback<SwitchResponse>() {
                            @Override
                            public void onFinish(SwitchResponse swiRes, Exception e) {
                                // The loading indicator is shown and dismissed inside the same
                                // callback, around the result handling.
                                getActivity().showLoadingImmediately();
                                if (ErrorToaster.handleResult(getActivity(), swiRes, e, SkinFacade.getSkinString(R.string.title_ai_assistant))) {
                                    // Checked only when status is exactly "0". For "0" the inner
                                    // test is false, giving true; for "1", empty or null it is
                                    // true, giving false.
                                    listHeader.setSwitchSilently(!(TextUtils.isEmpty(swiRes.status) || !swiRes.status.equals("0")));
                                }
                                getActivity().dismissLoading();
                            }
                        });
            }

            assignButton = listHeader.addWrapButton(R.string.button_b_zhi);
            resultButton = listHeader.addWrapButton(R.string.button_d_ping);
            // The three buttons are created in this order: assign, review (d_ping), daily preview
            // (j_ri).
            previewButton = listHeader.addWrapButton(R.string.button_j_ri);

            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewDailyHomework();
                }
            });

            assignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AssignHomeworkActivity.class);
                    // The assign screen is told it was opened from this class view and which group
                    // to assign to through the two extras below.
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("ClassHomeworkSubview", true);
                    intent.putExtra("groupId", groupInfo.id);
                    activityLauncher.launch(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {
                            // Only request code 161 restarts the list; any other result leaves it
                            // as it is.
                            if (requestCode == 161) {
                                listLoader.refreshFromStart();
                            }
                        }
                    });
                    // The event is logged when the button is clicked, whether or not an assignment
                    // is finished later.
                    analytics.logEvent(UiStrings.assignHomework);
                }
            });
        } else if (AppGlobals.userSession.institution.showTeacherComment) {
            // Non-managers get the review button only when their institution enables teacher
            // comments; otherwise resultButton stays null and no handler is attached.
            resultButton = listHeader.addWrapButton(R.string.button_d_ping);
        }

        if (resultButton != null) {
            resultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssignmentRecordsActivity.launch(activityLauncher, groupInfo.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean result) {
                            // Restarts the list only when the records screen reports true, and
                            // only while the loader has not been released.
                            if (result) {
                                if (listLoader != null)
                                    listLoader.refreshFromStart();
                            }
                        }
                    });
                    analytics.logEvent(UiStrings.teacherReview);
                }
            });
        }

        // The content area is inflated as a pull-to-refresh list, and the controller below drives
        // its wrapped ListView.
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        // The divider height comes from a dimension resource, scaled by AutoUtils as a percentage
        // height so it fits the screen.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        // create list-loader
        listLoader = new PullCellListController<>(activity, this, GroupHomeworkCell.getFactory(), listView, 20);

        // This view also acts as the adapter source, so each page load ends up in onRequesterData.
        listLoader.setAdapter(this);
        listLoader.setCellListener(new ItemCellAction<SShare, GroupHomeworkCell>() {
            @Override
            public void apply(final int position, final SShare share, final GroupHomeworkCell cell) {
                // Runs for every bound row: managers see the operate button unless hideActions is
                // set. Other users have the whole operate area hidden.
                if (canManage() && !hideActions) {
                    cell.operateLayout.setVisibility(View.VISIBLE);
                    cell.operateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShareMenu(share, cell);
                        }
                    });
                } else {
                    cell.operateLayout.setVisibility(View.GONE);
                }

                // For students the status button is relabelled and opens the same detail screens
                // as a row click.
                if (AppGlobals.userSession.isStudent()) {
                    cell.viewStatusButton.setText(SkinFacade.getSkinString(R.string.button_c_kan));
                    cell.viewStatusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts only when the button's tag holds an SShare; any other tag makes
                            // the click do nothing.
                            if (v.getTag() instanceof SShare) {
                                openShareDetails((SShare) v.getTag());
                            }
                        }
                    });
                }
            }
        });

        // Any message delivered for this registration restarts the list from its first page,
        // unless listLoader has already been released.
        messageListener = AppGlobals.runtimeConfig.httpClient.register(33, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object content) {
                if (listLoader != null)
                    listLoader.refreshFromStart();
            }
        });

        // analytics is assigned only here, so the click handlers and edit methods that log events
        // depend on initViews having run first.
        analytics = UmengEventLogger.create(getActivity());
        analytics.logEvent(UiStrings.homework);

        // Empty-list state: students see just a header message with empty content, while others
        // also get a content string and an extra action string.
        if (AppGlobals.userSession.isStudent()) {
            listLoader.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_in_class_yet), "");
        } else {
            listLoader.showState(R.drawable.ls_default_homework_icon,
                    R.string.nodata_message_header_no_homework_in_class_yet, R.string.nodata_message_content_no_homework_in_class_yet,
                    R.string.nodata_message_content_arrange_stx);
        }
    }

    /**
     * Builds a menu with one entry per sort label. Choosing one stores the matching status filter
     * and reloads from the first page.
     */
    private void showFilterMenu(final View clickedButton) {
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < sortLabels.length; i++) {
            final int position = i;
            menuBuilder.addItem(sortLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the label back to a status string, so a later refreshFromStart sends
                    // the new filter to onRequesterData.
                    workcellStatusFilter = labelToStatus(sortLabels[position]);
                    listLoader.refreshFromStart();
                    ListHeaderStyler.setListHeaderExpanded(false, v);
                }
            });
        }
        menuBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderStyler.setListHeaderExpanded(false, clickedButton);
            }
        });
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidthById(180);
        menuBuilder.setAnchor(getActivity(), clickedButton);
        // Opens the menu at the entry for the current filter; for example "ongoing" gives index 2,
        // the third label.
        menuBuilder.showAtOffset(statusToIndex(workcellStatusFilter));
    }

    /**
     * Returns null for the first label and for any label that matches none of the four, which both
     * mean no filter.
     */
    private String labelToStatus(String label) {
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
     * Inverse of labelToStatus: null or empty gives 0, and statusValues[0..2] give 1..3. An
     * unknown value also gives 0.
     */
    private int statusToIndex(String status) {
        if (TextUtils.isEmpty(status))
            return 0;
        if (status.equals(statusValues[0]))
            return 1;
        if (status.equals(statusValues[1]))
            return 2;
        if (status.equals(statusValues[2]))
            return 3;
        return 0;
    }

    /**
     * Every row click opens the detail screen for the share, and false is always returned.
     */
    public boolean onShareClicked(int position, SShare dataitem) {

        openShareDetails(dataitem);

        return false;
    }

    /**
     * Builds the operate menu for one row. The items are: view, preview, rename, change dates
     * (only while the share has not ended) and delete.
     */
    private void showShareMenu(final SShare share, final GroupHomeworkCell cell) {
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();

        menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_j_cha), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDetails(share);
            }
        });

        menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_y_lan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A share with no workcell type cannot be previewed, so the click is ignored.
                if (share.workcellType == null) {
                    return;
                }

                // Custom and plan shares open the assigned-task preview, and serial shares open
                // the task assignment view. Any other type does nothing.
                switch (share.workcellType) {
                    case custom:
                    case plan:
                        previewShare(share);
                        break;
                    case serial:
                        openShareDetail(share);
                        break;
                }
            }
        });

        menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_xgmc), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end date is checked again at click time, and a toast is shown for shares
                // that have already ended.
                if (DateTimeUtils.dayFormatter.isBeforeToday(share.endDate)) {
                    activity.showLongToast(SkinFacade.getSkinString(R.string.messgae_tst_task_end_cannot_operation));
                    return;
                }

                showEditTitleDialog(share);
            }
        });

        // The date-change item is left out entirely for shares whose end date is before today.
        if (!DateTimeUtils.dayFormatter.isBeforeToday(share.endDate)) {
            menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_xgsj), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editShareDate(share);
                }
            });
        }
        menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_s_chu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShare(share);
            }
        });

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidthById(160);
        menuBuilder.setAnchor(getActivity(), cell.operateButton);
        menuBuilder.showAnchored();
    }

    /**
     * The two HomeworkNavigator routes used by the preview item take the same share id, media id
     * and title.
     */
    private void previewShare(SShare share) {
        HomeworkNavigator.openAssignedTask(getActivity(), share.shareId, share.mediaId, share.title);
    }

    private void openShareDetail(SShare share) {
        HomeworkNavigator.openTaskAssignment(getActivity(), share.shareId, share.mediaId, share.title);
    }

    @Override
    public void onRequesterData(int requestIndex, final int requiredCount, final ArrayReceiver<SShare> receiver) {
        Services.shareService.getGroupShares(groupInfo.id, eQueryMeidaType.workcell, requestIndex, requiredCount, workcellStatusFilter, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse r, Exception e) {
                if (ErrorToaster.handleResult(activity, r, e, SkinFacade.getSkinString(R.string.description_hqzy))) {
                    // On success the page is handed over with a null error. On failure a null
                    // array goes with a ServiceResult that wraps the response and the exception.
                    receiver.receiveArray(r.shares, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(r, e));
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // 更新列表
        if (null != listLoader) {
            if (visibility) {
                listLoader.refreshFromStart();
            }
            // 切换列表行按钮的可点击性
            listLoader.setCellsEnabled(visibility);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // 更新列表
        if (null != listLoader) {
            listLoader.refreshFromStart();
        }
    }

    /**
     * Chooses the date editor by workcell type. Custom and plan shares edit their dates directly,
     * while serial shares first fetch their day count from the server.
     */
    private void editShareDate(final SShare share) {
        final String title = SkinFacade.getSkinString(R.string.title_xgzysj);

        // Returns before the analytics event, so a share with no type logs nothing.
        if (share.workcellType == null) {
            return;
        }

        switch (share.workcellType) {
            case custom:
            case plan:
                // The two trailing spaces are part of the subtitle that is passed to the dialog.
                final String subTitle = SkinFacade.getSkinString(R.string.description_xgzysjw_sub) + "  ";
                PlanDateEditDialog planDialog = new PlanDateEditDialog(getActivity());
                planDialog.showEdit(title, share.title, subTitle, false, share.startDate, share.endDate, new DateConfirmListener() {
                    @Override
                    public void onDateConfirmed(String name, String startDateStr, String endDateStr) {
                        updateDates(share, startDateStr, endDateStr);
                    }
                });
                break;
            case serial:
                // The serial editor opens only if the day-count request succeeds. On failure
                // ErrorToaster handles it and no dialog appears.
                requestSerialDays(share.shareId, new FinishListener() {
                    @Override
                    public void onFinish(Object data) {
                        // The listener is declared raw, so the Integer cast relies on
                        // requestSerialDays passing r.days.
                        Integer days = (Integer) data;
                        TaskScheduleHelper taskHelper = new TaskScheduleHelper(getActivity());
                        taskHelper.showEdit(title, share.title, false, days, share.startDate, share.endDate, new DateConfirmListener() {
                            @Override
                            public void onDateConfirmed(String name, String startDateStr, String endDateStr) {
                                updateDates(share, startDateStr, endDateStr);
                            }
                        });
                    }
                });
                break;
        }
        // Logged for any non-null type as soon as the editor is requested, before any date is
        // confirmed.
        analytics.logEvent(UiStrings.changeHomeworkTime);
    }

    /**
     * The share id is sent as serialId. The listener is called only when the response passes
     * ErrorToaster.handleResult.
     */
    private void requestSerialDays(String serialId, final FinishListener<Integer> listener) {
        Services.shareService.getSerialDays(serialId, new ResponseCallback<SerialDaysResponse>() {
            @Override
            public void onFinish(SerialDaysResponse r, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.description_hqxlzyts))) {
                    listener.onFinish(r.days);
                }
            }
        });
    }

    /**
     * Serial shares open the rename dialog in card-title mode. The confirmed name is applied to
     * the captured share.
     */
    private void showEditTitleDialog(final SShare share) {
        final RenameWorkcellDialog dialog = new RenameWorkcellDialog(getActivity());
        dialog.setShowTip(false);
        dialog.setTitleHidden(true);
        // The field starts with the current title, and hiding the title and tip leaves only the
        // name input.
        dialog.setName(share.title);
        dialog.setCardTitleMode(share.workcellType == eWorkcellType.serial);
        dialog.setListener(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String name) {
                updateTitle(share, name);
                // The dialog closes right after the update request is sent, before the server has
                // replied.
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The confirm helper is given the share id, and the list reloads only when it reports true.
     * The analytics event is logged when the prompt opens.
     */
    private void deleteShare(SShare share) {
        DeleteDialogHelper.showDeleteConfirm(getActivity(), share.shareId, share.title, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ok) {
                if (ok) {
                    listLoader.refreshFromStart();
                }
            }
        });

        analytics.logEvent(UiStrings.deleteHomeworkEntry);
    }

    /**
     * Title-only update: dates are sent as null and the success toast is the general one.
     */
    private void updateTitle(SShare share, String title) {
        updateWorkcell(share, title, null, null, false);
    }

    /**
     * Date-only update: the title is sent as null and the success toast is the date-specific one.
     */
    private void updateDates(SShare share, String startDateStr, String endDateStr) {
        updateWorkcell(share, null, startDateStr, endDateStr, true);
    }

    /**
     * Sends a partial workcell update in which null fields are passed through as null. On success
     * the list reloads and a toast chosen by isDate is shown.
     */
    public void updateWorkcell(final SShare share, String title, final String startDateStr, final String endDateStr, final boolean isDate) {
        // Returns without a request when title and both dates are all null or empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(startDateStr) && TextUtils.isEmpty(endDateStr)) {
            return;
        }

        SGroupWorkcellArgu argu = new SGroupWorkcellArgu();
        argu.shareId = share.shareId;
        argu.startDate = startDateStr;
        argu.endDate = endDateStr;
        argu.title = title;

        Services.socialNoticeService.shareGroupWorkcell(argu, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.description_xgzy))) {
                    listLoader.refreshFromStart();
                    // isDate true shows the dates-changed toast; otherwise the general success
                    // toast is shown.
                    ToastUtils.makeToast(getActivity(), isDate ? SkinFacade.getSkinString(R.string.message_tst_assignworkcelltogroup_modifieddatesuccess)
                            : SkinFacade.getSkinString(R.string.message_tst_successfully_modified), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Chooses the detail screen by role and type. Students open SerialDetailActivity for serial
     * shares and GroupHomeworkStatusActivity for the rest, while everyone else opens
     * CheckHomeworkStatusActivity.
     */
    private void openShareDetails(SShare share) {
        if (AppGlobals.userSession.isStudent()) {
            if (share.workcellType == eWorkcellType.serial) {
                Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                intent.putExtra("shareId",
                        share.shareId);

                intent.putExtra("nameId",
                        share.title);

                intent.putExtra("timeId",
                        share.date);

                // The share's user object is attached to the intent alongside the id, title and
                // date extras.
                AppHelper.putExtraObject(intent, share.user);

                String initDate = null;
                // initDate is added only when the share's status string is not "ongoing"; for
                // "done" the start date is sent, and for an ongoing share the extra is left out.
                if (!String.valueOf(eWorkcellStatus.ongoing).equals(share.workcellStatus)) {
                    initDate = share.startDate;
                    intent.putExtra("initDate",
                            initDate);
                }
                startActivity4(intent);
            } else {
                // The non-serial student screen is given the group id and the author's display
                // name as well as the share fields.
                Intent intent = new Intent(getActivity(), GroupHomeworkStatusActivity.class);
                intent.putExtra(GroupHomeworkStatusActivity.groupIdKey,
                        groupInfo.id);
                intent.putExtra(GroupHomeworkStatusActivity.shareIdKey,
                        share.shareId);
                intent.putExtra(GroupHomeworkStatusActivity.workCellNameKey,
                        share.title);
                intent.putExtra("timeId",
                        share.date);
                intent.putExtra("userName",
                        UserNameHelper.getDisplayName(share.user));
                startActivity4(intent);
            }
        } else {
            // Same rule as the student path: initDate stays null for an ongoing share and is the
            // start date otherwise, and it is passed inside the DataItem.
            String initDate = null;
            if (!String.valueOf(eWorkcellStatus.ongoing).equals(share.workcellStatus)) {
                initDate = share.startDate;
            }
            CheckHomeworkStatusActivity.DataItem data = new CheckHomeworkStatusActivity.DataItem(share.shareId, share.title,
                    share.workcellType, share.date, share.endDate, initDate, UserNameHelper.getDisplayName(share.user));
            CheckHomeworkStatusActivity.start(activity, data);
        }
    }

    /**
     * True when the user is a group admin or teacher, or holds the institution admin, school
     * master or assistant role.
     */
    public boolean canManage() {
        return groupInfo.amIAdmin()
                || groupInfo.amITeacher()
                || AppGlobals.userSession.isInstAdmin()
                || AppGlobals.userSession.isSchoolMaster()
                || AppGlobals.userSession.isAssistant();
    }

    /**
     * Loads today's assignments for the group and opens them as a single DailyTask preview. The
     * loading dialog is dismissed on each of the three outcomes.
     */
    private void previewDailyHomework() {
        loadingDialog = new SpinnerLoadingDialog(getActivity());
        loadingDialog.show();

        final String pageTitle = SkinFacade.getSkinString(R.string.message_tst_homework_preview);
        Services.socialNoticeService.getGroupAssignments(groupInfo.id,
                DateTimeUtils.dayFormatter.formatNow(), new ResponseCallback<AssignmentsResponse>() {
                    @Override
                    public void onFinish(AssignmentsResponse r, Exception e) {
                        DailyTask dailyTask = new DailyTask();
                        if (ErrorToaster.handleResult(getActivity(), r, e, pageTitle)) {
                            // A non-null list, even an empty one, opens the preview. A null list
                            // shows the no-homework toast instead.
                            if (r.assignments != null) {
                                for (SAssignment assi : r.assignments) {
                                    dailyTask.addElements(assi);
                                }
                                loadingDialog.dismiss();
                                HomeworkNavigator.previewTask(getActivity(),
                                        dailyTask,
                                        SkinFacade.getSkinString(TaskViewActivity.titleRes),
                                        true, true, true);
                            } else {
                                loadingDialog.dismiss();
                                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_alt_today_has_no_homework), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void release() {
        super.release();

        if (null != listLoader) {
            // onReady is called before the reference is dropped. Callbacks that check listLoader
            // for null then do nothing after release.
            listLoader.onReady();
            listLoader = null;
        }
    }
}
