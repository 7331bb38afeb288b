/*
 * Shows one user's homework tasks for a selected day in a pull-to-refresh list inside a right-side
 * panel, with an optional title or calendar header, a status filter menu and per-row actions. Data
 * flows from the list controller to onRequesterData, then through
 * homeworkRequester.fetchAssignment, deliverAssignment, buildElements and filterElements, and back
 * to the receiver. Row taps and cell buttons go to openTask, openTaskView or shareOrOpenElement,
 * which pick a screen by task type; locked elements open through BookLauncher instead. Message
 * subscriptions patch taskArray, dailyTask and the visible rows through updateElement. listHelper
 * exists only after initViews, and the first load uses whatever selectedDate holds then.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskFactory;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.model.holder.TaskUser;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.TaskViewActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.HomeworkDetailCell;
import com.quanevan.tyty.inst.ui.base.TaskElementItem;
import com.quanevan.tyty.inst.ui.common.CalendarHeaderBar;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.quanevan.tyty.inst.ui.mine.task.AssignmentSource;
import com.quanevan.tyty.common.customView.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * As the ListCellCallback, the page tells PullListController which cell to build, binds each row,
 * handles taps and supplies the data for each load.
 */
public class HomeworkTaskPage extends RightBaseView implements ListCellCallback<TaskElementItem> {

    private UmengEventLogger sheetHelper;
    private PullListController<TaskElementItem, ListView> listHelper;
    /**
     * Holds the item opened last through openTask or openTaskView. The REVIEW_CHANGED handler
     * applies review patches to this item. It is cleared when the record screen returns result
     * code 2576.
     */
    private TaskElementItem selectedItem;
    /**
     * Day string used as both the start and end of the fetch. It stays null until initDate,
     * showCalendar or a calendar tap sets it.
     */
    private String selectedDate;
    /**
     * Rebuilt on each non-null load in buildElements. Until the first load completes it is null,
     * and updateElement returns early.
     */
    private TaskArray taskArray;
    private String groupId;
    private DailyTask dailyTask;
    private CalendarHeaderBar calendarPopup;
    /**
     * Parallel to filterKeys: menu row i shows filterLabels[i] and selects filterKeys[i], so the
     * two arrays need the same length and order.
     */
    private String[] filterLabels = {
            SkinFacade.getSkinString(R.string.description_q_bu),
            SkinFacade.getSkinString(R.string.description_wwc),
            SkinFacade.getSkinString(R.string.description_dcz),
            SkinFacade.getSkinString(R.string.description_ydp),
            SkinFacade.getSkinString(R.string.description_ywc)
    };
    private String[] filterKeys = {"all", "no_start", "redo", "review", "done"};
    /**
     * filterKey decides which rows filterElements keeps. filterIndex is the menu row that the
     * filter menu opens at.
     */
    private String filterKey = "all";
    private int filterIndex = 0;
    private SUser user;
    private AssignmentSource homeworkRequester;
    /**
     * May be null. Every use checks for null, except showInitialDialog, which runs only when
     * filter is non-null.
     */
    private Options filter;

    public HomeworkTaskPage(BaseActivity activity, String groupId, AssignmentSource homeworkRequester,
                            SUser user, Options filter) {
        // The constructor only stores its arguments. The list controller is created later in
        // initViews, and setSelectedDate needs it.
        super(activity);

        this.groupId = groupId;
        this.homeworkRequester = homeworkRequester;
        this.user = user;
        this.filter = filter;
    }

    public void initDate() {
        // Sets today's date without reloading the list.
        selectedDate = DateTimeUtils.dayFormatter.formatNow();
    }

    public void setSelectedDate(String selectDate) {
        selectedDate = selectDate;
        // Reloads from the first page, so onRequesterData fetches the new day at once.
        listHelper.refreshFromStart();
    }

    private void showInitialDialog() {
        // A title takes priority over locked: with a title the header is a plain title bar, no
        // calendar is added, and the date can't be changed by tapping.
        if (filter.title != null) {
            setHeaderLayout(new TitleHeaderBar(filter.title));
        } else if (filter.locked) {
            showCalendar();
        }
    }

    public void dismissCalendar() {
        // Moves an existing calendar back to today rather than hiding it. Without a calendar it
        // does nothing.
        if (calendarPopup != null) {
            calendarPopup.goToToday();
        }
    }

    private void showCalendar() {
        calendarPopup = new CalendarHeaderBar();
        // The query date follows the calendar's initial date (today without one) until a day is
        // tapped.
        selectedDate = DateTimeUtils.dayFormatter.formatNow();
        // A subtitle in the filter is used as both the calendar's starting day and the query date,
        // so the two stay in step.
        if (filter != null && filter.subtitle != null) {
            calendarPopup.setInitialDate(filter.subtitle);
            selectedDate = filter.subtitle;
        }

        setHeaderLayout(calendarPopup);
        // Each tapped day replaces selectedDate and reloads the list from the start.
        calendarPopup.setItemClickListener(new LSCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(String date, int day) {
                setSelectedDate(date);
            }
        });
    }

    @Override
    protected void initViews() {
        // Order matters here: the list controller must exist before showInitialDialog, the header
        // columns and loadNextPage use it or the header.
        super.initViews();

        PullToRefreshListView pullView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listHelper = new PullListController<TaskElementItem, ListView>(getActivity(), this, pullView, -1);
        getRightListParent().setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);

        if (filter != null) {
            showInitialDialog();
        }

        // The type column appears only outside simple homework mode, which matches bindView hiding
        // typeContainer in that mode.
        if (!AppGlobals.subjectConfig.isSimpleHomework()) {
            addHeaderText(SkinFacade.getSkinString(R.string.description_zylx_lx), 220);
        }

        // Both branches give the same total width: 300 + 250 = 550. The columns after them
        // therefore keep their positions whether or not the workcell column is shown.
        if (filter != null && filter.showOptions) {
            addHeaderText(SkinFacade.getSkinString(R.string.description_zyxq), 300);
            addHeaderText(SkinFacade.getSkinString(R.string.description_sszy), 250);
        } else {
            addHeaderText(SkinFacade.getSkinString(R.string.description_zyxq), 550);
        }

        // Unlike the other header cells, the status header is a button that opens the filter menu.
        addHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), 190, v -> HomeworkTaskPage.this.onFilterClicked(v));
        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 275);

        setHeaderMarginAndHeight(0, 0, AppGlobals.runtimeConfig.screenLayout.scaleX(90));
        setHeaderBackground(R.drawable.top_rec_half_circle_qing);

        // With visible set to false there is no initial load. The list stays empty until
        // refreshList or setSelectedDate runs.
        if (filter == null || filter.visible) {
            listHelper.loadNextPage();
        }

        // A review patch applies only when an item has been opened and the patch carries a
        // contentId. If applyTo reports a change, a taskUserChanged message goes out with the
        // element and user. The review is then copied into the matching taskArray element by
        // taskId, and that element is pushed through updateElement.
        addSubscription(ActionTypes.REVIEW_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object param) {

                if (param != null && param instanceof ReviewPatch) {
                    ReviewPatch review = (ReviewPatch) param;
                    if (review.contentId != null && selectedItem != null) {
                        if (review.applyTo(selectedItem.taskElement)) {
                            TaskUser taskUser = new TaskUser();
                            taskUser.task = selectedItem.taskElement;
                            taskUser.user = user;
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.taskUserChanged, taskUser);
                        }

                        // Only the first element with the same taskId gets the review, because of
                        // the break.
                        for (TaskElement element : taskArray.getTaskElements()) {
                            if (element.task.taskId.equals(selectedItem.taskElement.task.taskId)) {
                                element.review = selectedItem.taskElement.review;
                                updateElement(element);
                                break;
                            }
                        }

                        if (listHelper != null) {
                            listHelper.refresh();
                        }
                    }
                }
            }
        });

        // Both elementChanged and elementAdded only replace a row that has the same taskId.
        // updateElement never inserts a row, so an element with a new taskId shows up only after
        // the next reload.
        addSubscription(ActionTypes.elementChanged, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object param) {

                if (param instanceof TaskElement) {
                    TaskElement element = (TaskElement) param;
                    updateElement(element);

                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            }
        });

        addSubscription(ActionTypes.elementAdded, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object param) {
                if (param instanceof TaskElement) {
                    TaskElement element = (TaskElement) param;
                    updateElement(element);

                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                }
            }
        });

        // Any message with id 77 reloads from the first page, whatever its param.
        addSubscription(77, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object param) {
                refreshList();
            }
        });

        ViewUtils.applyTypefaceRecursive(getActivity(), pullView);

        // Created and started once per initViews call.
        sheetHelper = UmengEventLogger.create(getActivity());
        sheetHelper.start();
    }

    private void onFilterClicked(View view) {
        // The header arrow expands before the menu opens. selectFilter, or the menu's dismiss
        // listener, collapses it again.
        ListHeaderStyler.setListHeaderExpanded(true, view);
        showFilterMenu(view);
    }

    @Override
    public boolean onClickItem(int position, TaskElementItem item) {
        // Both checks are independent: an item with a recorded answer and an invalid answer, once
        // dailyTask is loaded, starts both openTask and openTaskView.
        if (item.hasRecordAnswer()) {
            openTask(item);
        }

        if (dailyTask != null && item.hasInvalidAnswer()) {
            openTaskView(item);
        }

        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return HomeworkDetailCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // bindView expects the inflated view to carry a HomeworkDetailCell as its tag.
        return HomeworkDetailCell.inflate3(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void updateSelection(View selectedView, boolean selected) {
    }

    @Override
    public void bindView(int viewType, View view, TaskElementItem data) {
        // Views without a HomeworkDetailCell tag are left unchanged.
        if (view.getTag() instanceof HomeworkDetailCell) {
            final HomeworkDetailCell tag = (HomeworkDetailCell) view.getTag();
            view.setClickable(true);

            // 简单作业模式下不显示作业类型
            if (AppGlobals.subjectConfig.isSimpleHomework()) {
                tag.typeContainer.setVisibility(View.GONE);
            }
            if (data.isEmpty()) {
                // INVISIBLE keeps the row's space while hiding its content, so a placeholder row
                // still takes its height.
                tag.itemLayout.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // The workcell view is made visible only in this branch. Tapping it shows a
                // confirm dialog with the workcell title, or an empty message when the title is
                // missing.
                if (filter != null && filter.showOptions) {
                    tag.beyondWorkcellView.setVisibility(View.VISIBLE);
                    tag.beyondWorkcellView.setText(TextUtils.isEmpty(data.workcellTitle) ? "" : data.workcellTitle);
                    tag.beyondWorkcellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ConfirmDialog confirmDialog = new ConfirmDialog(HomeworkTaskPage.this.getActivity());
                            confirmDialog.setMessage(TextUtils.isEmpty(data.workcellTitle) ? "" : data.workcellTitle);
                            confirmDialog.setButtonTextRes(R.string.button_q_ding);
                            confirmDialog.show();
                        }
                    });
                }
                tag.itemLayout.setVisibility(View.VISIBLE);
                // The cell falls back to today when no date is selected. showDone counts as false
                // when filter is null.
                tag.bind(data, user, selectedDate == null ? DateTimeUtils.dayFormatter.formatNow() : selectedDate, filter != null && filter.showDone, false);
                // The listener is set again on every bind, so a recycled view always acts on its
                // current item.
                tag.setListener(new HomeworkDetailCell.ActionListener() {
                    @Override
                    public void onCheck(TaskElementItem item) {
                        openTask(item);
                    }

                    @Override
                    public void onTodo(TaskElementItem item) {
                        openTaskView(item);
                    }

                    @Override
                    public void onSubmit(TaskElementItem item, boolean reDo) {
                        shareOrOpenElement(item, reDo);
                    }
                });
            }
        }
    }

    @Override
    public void onRequesterData(int pageIndex, int pageCount, final ArrayReceiver receiver) {

        // pageIndex and pageCount are ignored. Every request fetches the whole day, with
        // selectedDate as both bounds, and the receiver gets the full filtered list.
        homeworkRequester.fetchAssignment(getActivity(), selectedDate, selectedDate, assignment -> deliverAssignment(receiver, assignment));
    }

    private void deliverAssignment(ArrayReceiver receiver, SAssignment assignment) {

        // A null assignment gives the receiver null. The null branch of buildElements is therefore
        // not reached from here.
        if (assignment != null) {
            List<TaskElementItem> taskElementItems = buildElements(assignment);
            taskElementItems = filterElements(filterKey, taskElementItems);
            receiver.receiveArray(taskElementItems, null);
        } else {
            receiver.receiveArray(null, null);
        }
    }


    public void refreshList() {
        // Does nothing before initViews has created listHelper.
        if (listHelper != null) {
            listHelper.refreshFromStart();
        }
    }

    private void shareOrOpenElement(TaskElementItem item, boolean reDo) {
        if (item == null || item.taskElement == null) {
            return;
        }

        // Locked elements go through BookLauncher, and the list reloads when it finishes, whether
        // or not finished is true.
        if (item.taskElement.isLock) {
            BookLauncher.openTask(getActivity(), item.taskElement, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean finished) {
                    refreshList();
                }
            });
            return;
        }

        if (item.taskElement.task != null) {
            eTaskType taskType = item.taskElement.task.taskType;
            // Exam and examination-paper tasks have no submit action here and return silently.
            if (taskType == eTaskType.exam || taskType == eTaskType.examinationPaper) {
                return;
            }

            SShare sShare = new SShare();
            sShare.contentType = item.taskElement.task.sourceContentType;
            sShare.sourceContentId = item.taskElement.task.sourceContentId;
            sShare.sourceContentType = item.taskElement.task.sourceContentType;
            sShare.lessonId = item.taskElement.task.lessonId;
            sShare.isShowScore = true;
            sShare.contentIndexes = item.taskElement.task.contentIndexs;
            // reDo picks the out-of-time open mode, and otherwise the normal mode.
            sShare.mOpenMode = reDo ? eOpenMode.outTime : eOpenMode.normal;
            // Listen, read and record tasks play the task's contentId as the media.
            if (taskType == eTaskType.listen || taskType == eTaskType.read || taskType == eTaskType.record) {
                sShare.mediaId = item.taskElement.task.contentId;
                BookOpener.openShare(getActivity(), sShare, eLoadStoryType.noRecord, eBVShowType.Play, null, null);
            } else if (taskType == eTaskType.custom || taskType == eTaskType.video || taskType == eTaskType.practice) {
                LocalTask task = new LocalTask(item.taskElement, true);
                DoCustomTaskActivity.startForPreview(getActivity(), task, true);
            } else if (taskType == eTaskType.dubbing) {
                sShare.mediaId = item.taskElement.mediaId;
                sShare.bookType = eBookType.dubbing_video;
                BookOpener.openShare(getActivity(), sShare, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);
            } else
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
        }
    }

    private void openTask(TaskElementItem item) {
        // selectedItem is set before the null checks, so passing null clears it.
        selectedItem = item;

        if (item == null || item.taskElement == null) {
            return;
        }

        if (item.taskElement.isLock) {
            BookLauncher.openTask(getActivity(), item.taskElement, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean finished) {
                    refreshList();
                }
            });
            return;
        }

        // With a null task nothing opens. After that the type decides the screen: for example,
        // listen, read and spell tasks fall through to the unsupported-type toast in this method.
        if (null != item.taskElement.task) {
            if (eTaskType.custom == item.taskElement.task.taskType || eTaskType.video == item.taskElement.task.taskType || eTaskType.practice == item.taskElement.task.taskType) {
                // Set to true for practice and to false for custom or video, which overwrites any
                // earlier value.
                item.taskElement.isPractiseHomework = eTaskType.practice == item.taskElement.task.taskType;
                CustomeHomeworkReviewActivity.launchForElementWithTask(getActivity(), user, item.taskElement, item.taskElement.assignmentId, true);

            } else {
                if (eTaskType.record == item.taskElement.task.taskType) {
                    Intent intent = new Intent(getActivity(), UserRecordActivity.class);
                    intent.putExtra("SUser", user);
                    intent.putExtra("SElement", item.taskElement);
                    intent.putExtra("CanAddFlower", true);
                    intent.putExtra("kIsHasNoRecordAgain", true);
                    intent.putExtra("kAssignmentId", item.taskElement.assignmentId);
                    intent.putExtra("kNeedTaskId", true);
                    // The list reloads only for result code 2576, which also clears selectedItem.
                    // Other results leave the list as it is.
                    getActivity().getResultDispatcher().launch(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == 2576) {
                                HomeworkTaskPage.this.selectedItem = null;
                                refreshList();
                            }
                        }
                    });
                } else if (eTaskType.exam == item.taskElement.task.taskType || eTaskType.examinationPaper == item.taskElement.task.taskType) {
                    // A finished exam opens the result view built from the exam URL, task id and
                    // user id. An unfinished one opens the exercise screen, whose URL includes the
                    // redo flag and workcell type. Both reload on any result.
                    if (item.taskElement.isDone()) {
                        ExamTaskActivity.startWithTaskId(getActivity(), ExamUrlUtils.buildExamUrl(item.taskElement.task.examUrl, item.taskElement.task.taskId, user.userId), item.taskElement, user, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                refreshList();
                            }
                        }, true);
                    } else {
                        ExerciseActivity.launch(getActivity().getResultDispatcher(),
                                new ExerciseActivity.Parameter(
                                        ExamUrlUtils.buildWorkcellUrl(
                                                item.taskElement.task.examUrl,
                                                item.taskElement.task.taskId,
                                                item.taskElement.isRedo(),
                                                item.taskElement.workcellType.toString()),
                                        item.taskElement.task.contentType,
                                            item.taskElement.task.taskId,
                                        item.taskElement.workcellType),
                                    new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int resultCode, Intent data) {
                                            refreshList();
                                        }
                                    });
                    }
                } else if (eTaskType.dubbing == item.taskElement.task.taskType) {
                    // Unfinished dubbing tasks open nothing, and the result callback does not
                    // reload the list.
                    if (item.taskElement.isDone()) {
                        ExamTaskActivity.startDubbing(getActivity(), item.taskElement.assignmentId, item.taskElement, user, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }
                        }, true);
                    }
                } else
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void openTaskView(TaskElementItem item) {
        // A locked element opens through BookLauncher without changing selectedItem, and the list
        // reloads when it finishes.
        if (item != null && item.taskElement != null && item.taskElement.isLock) {
            BookLauncher.openTask(getActivity(), item.taskElement, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean finished) {
                    refreshList();
                }
            });
            return;
        }

        selectedItem = item;
        // The task view gets the group id and the whole dailyTask. Its result is ignored, so any
        // change reaches this page only through the subscribed messages.
        TaskViewActivity.startTaskView(getActivity().getResultDispatcher(), groupId, false, false, item.taskElement, dailyTask, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
            }
        }, true, false);
    }

    /**
     * Does nothing before a completed load, because taskArray and dailyTask are assigned only in
     * buildElements. element.task must be non-null. The list item with the same taskId is replaced
     * in place, so its position is kept. Only the first match is replaced.
     */
    public void updateElement(TaskElement element) {
        if (taskArray == null || dailyTask == null) {
            return;
        }
        // Both model containers are updated before the visible rows, so a later rebuild or lookup
        // sees the new element.
        taskArray.updateTask(element);
        dailyTask.replaceElemets(element);

        for (TaskElementItem item : listHelper.getItems()) {
            if (item.taskElement != null && item.taskElement.task != null && item.taskElement.task.taskId != null) {
                if (item.taskElement.task.taskId.equals(element.task.taskId)) {
                    // The row is swapped at its own index, and the loop breaks right away, so the
                    // iterator is never advanced after the list changes.
                    int index = listHelper.getItems().indexOf(item);
                    listHelper.getItems().remove(index);
                    listHelper.getItems().add(index, new TaskElementItem(element));
                    break;
                }
            }
        }
    }

    /**
     * Each load rebuilds taskArray and dailyTask from the server data, so edits made earlier
     * through updateElement are replaced. Rows follow a fixed type order: listen, read, record,
     * spell, practice, custom, video, exam, examination paper, dubbing. For example, with one read
     * task and one exam task, the read row comes first.
     */
    private List<TaskElementItem> buildElements(SAssignment newAssignment) {
        List<TaskElementItem> taskElementItems = new ArrayList<>();

        if (newAssignment == null) {
            listHelper.getItems().clear();
            taskArray = null;
            dailyTask.clearTask();

            return new ArrayList<>();
        } else {
            taskArray = new TaskArray(newAssignment);
            dailyTask = new DailyTask();
            dailyTask.addElements(newAssignment);
        }

        for (TaskElement taskElement : dailyTask.listen.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(taskElement));
        }
        for (TaskElement readElement : dailyTask.read.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(readElement));
        }
        for (TaskElement recordElement : dailyTask.record.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(recordElement));
        }
        for (TaskElement spellElement : dailyTask.spell.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(spellElement));
        }

        for (TaskElement practiceElement : dailyTask.practice.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(practiceElement));
        }
        for (TaskElement customElement : dailyTask.custom.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(customElement));
        }
        for (TaskElement videoElement : dailyTask.video.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(videoElement));
        }
        for (TaskElement examElement : dailyTask.exam.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(examElement));
        }
        for (TaskElement examinationPaperElement : dailyTask.examinationPaper.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(examinationPaperElement));
        }
        for (TaskElement dubbingElement : dailyTask.dubbing.getTaskElements()) {
            taskElementItems.add(new TaskElementItem(dubbingElement));
        }

        return taskElementItems;
    }

    private void showFilterMenu(View anchor) {

        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

        // The loop index is copied into a final local so that each lambda selects its own row.
        for (int i = 0; i < filterLabels.length; i++) {
            final int index = i;
            builder.addItem(filterLabels[i], v -> HomeworkTaskPage.this.selectFilter(index, v));
        }
        builder.setOnDismissListener(() -> resetFilterArrow(anchor));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidthById(180);
        builder.setAnchor(getActivity(), anchor);
        // The menu opens at the current filter's row.
        builder.showAtOffset(filterIndex);
    }

    private void selectFilter(int index, View v) {
        // Filtering happens in deliverAssignment, so the new key takes effect only through the
        // reload below, which fetches the data again.
        filterKey = filterKeys[index];
        filterIndex = index;
        ListHeaderStyler.setListHeaderExpanded(false, v);
        refreshList();
    }

    private static void resetFilterArrow(View anchor) {
        ListHeaderStyler.setListHeaderExpanded(false, anchor);
    }

    /**
     * For "all" the input list itself is returned on the first pass. With empty input the loop
     * never runs, and a new empty list comes back.
     */
    private List<TaskElementItem> filterElements(String key, List<TaskElementItem> taskElementItems) {
        List<TaskElementItem> resultItems = new ArrayList<>();
        for (TaskElementItem taskElement : taskElementItems) {
            if (key.equals("all")) {
                return taskElementItems;
            }
            if (key.equals("done")) {
                // A finished task waiting for a redo is left out of "done". Its status string can
                // still match the "redo" key below.
                if (taskElement.taskElement.isDone() && !taskElement.taskElement.isRedo()) {
                    resultItems.add(taskElement);
                }
                continue;
            }

            // Other keys are matched against the status string from statusOf. For example, the key
            // "review" keeps items whose status is "review". The cast requires the element to be
            // an SElement.
            String status = BookViewTaskFactory.statusOf((SElement) taskElement.taskElement);
            if (key.equals(status)) {
                resultItems.add(taskElement);
            }

        }

        return resultItems;
    }

    /**
     * Chained settings for the page. create sets the title, which gives a title header instead of
     * the calendar. locked, visible and subtitle have no builder method, but being package-private
     * they can be set directly from this package. visible defaults to true, so a page loads at
     * once unless it is turned off.
     */
    public final static class Options {
        boolean showOptions;
        boolean showScore;
        boolean locked;
        boolean showDone;
        boolean visible = true;
        String title;
        String subtitle;

        public static Options create(String title) {
            Options options = new Options();
            options.title = title;

            return options;
        }

        /**
         * Turns on the workcell column in the header and in each row, with its click dialog.
         */
        public Options withOptions() {
            showOptions = true;

            return this;
        }

        /**
         * Passed to each cell's bind as its done flag.
         */
        public Options withShowDone() {
            showDone = true;

            return this;
        }

        public Options withShowScore() {
            showScore = true;

            return this;
        }
    }
}
