/*
 * Shows one class's homework tasks for a chosen day as a paged pull-to-refresh list, and sends
 * each row's actions to the screen that fits its task type. initViews builds the list, an optional
 * title or calendar header and the column captions, then loads the first page unless the filter
 * defers it. The list controller calls onRequesterData, which asks the data source for one day's
 * assignment; buildTaskList flattens that assignment into rows and replaces taskArray and
 * dailyTask, which the click handlers read later. Picking a calendar day, message type 77 and the
 * end of several launched screens all reload the list from its first page.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.TaskViewActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.PunchCardDetailCell;
import com.quanevan.tyty.inst.ui.base.TaskElementItem;
import com.quanevan.tyty.inst.ui.common.CalendarHeaderBar;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.quanevan.tyty.inst.ui.mine.task.AssignmentQuery;
import com.quanevan.tyty.inst.ui.mine.task.AssignmentSource;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;


public class HomeworkTaskPage2 extends RightBaseView implements ListCellCallback {
    private PullListController<TaskElementItem, ListView> listHelper;
    private int selectedPosition = -1;
    private int pageIndex = 0;
    private CalendarHeaderBar calendarPopup;
    /**
     * Sent as both start and end of the fetch range; stays null unless the calendar is shown or
     * resetDate or setDate runs, and bindCell then shows today instead.
     */
    private String selectedDate;
    private UmengEventLogger loadingHelper;
    private TaskFilter filter;
    private SUser user;
    private String classId;
    private TaskArray taskArray;
    /**
     * Rebuilt by each successful fetch; while it is null, handleItemClick does not open the task
     * list.
     */
    private DailyTask dailyTask;
    /**
     * Set by openTask and openTaskView, and cleared only when the record screen returns request
     * code 2576.
     */
    private TaskElementItem selectedCell;
    /**
     * Must be an AssignmentQuery, because onRequesterData casts it before every fetch.
     */
    private AssignmentSource dataSource;

    @Override
    public void bindView(int position, View convertView, Object obj) {
        bindCell(position, convertView, (TaskElementItem) obj);
    }

    @Override
    public boolean onClickItem(int position, Object obj) {
        return handleItemClick(position, (TaskElementItem) obj);
    }

    /**
     * Only stores its arguments, since the views are built later in initViews. The filter may be
     * null: then no header bar is added and the first page always loads.
     */
    public HomeworkTaskPage2(BaseActivity context, String classId, AssignmentSource dataSource, SUser user, TaskFilter filter) {
        super(context);

        this.classId = classId;
        this.dataSource = dataSource;
        this.user = user;
        this.filter = filter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listHelper = new PullListController<>(getActivity(), this, pullToRefreshListView, -1);
        ((ListView)pullToRefreshListView.getRefreshableView()).setDivider(new ColorDrawable(SkinFacade.getSkinColorId(R.color.list_separate_line_color)));
        ((ListView)pullToRefreshListView.getRefreshableView()).setDividerHeight(AutoUtils.getPercentHeightSize(pullToRefreshListView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        getRightListParent().setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);

        // setupHeader reads filter fields, so it runs only with a filter.
        if (this.filter != null) {
            setupHeader();
        }

        addHeaderText(SkinFacade.getSkinString(R.string.description_zylx_lx), 40);
        addHeaderText(SkinFacade.getSkinString(R.string.description_zyxq), 100);
        addHeaderText(SkinFacade.getSkinString(R.string.description_status_homework), 40);
        addHeaderText(SkinFacade.getSkinString(R.string.description_status_share), 50);
        addHeaderText(SkinFacade.getSkinString(R.string.description_c_zuo_cao), 90);

        // A filter built with withVisible(false) skips this first load, so refresh or setDate has
        // to start it later.
        if (filter == null || filter.visible) {
            listHelper.loadNextPage();
        }

        loadingHelper = UmengEventLogger.create(getActivity());
        loadingHelper.logEvent();

        // Every message of type 77 calls refresh, which restarts paging from the first page.
        addSubscription(77, new MessageListener() {
            @Override
            public void onNotifyMessage(int type, Object object) {
                refresh();
            }
        });

    }


    /**
     * A title wins over the calendar, and the calendar needs showAll, which create sets. So a
     * titled filter never shows the calendar and leaves selectedDate null.
     */
    private void setupHeader() {
        if (filter.title != null) {
            TitleHeaderBar titleHeader = new TitleHeaderBar(filter.title);
            addHeaderBar(titleHeader);
        } else {
            if (filter.showAll) {
                showCalendar();
            }
        }
    }

    /**
     * The calendar may open on filter.dateFilter, and selectedDate follows it, so fetches cover
     * that day (or today without one) until a day is tapped.
     */
    private void showCalendar() {
        calendarPopup = new CalendarHeaderBar();
        // Today is the default day, replaced below when the filter carries a date.
        selectedDate = DateTimeUtils.dayFormatter.formatNow();
        if (filter != null  && filter.dateFilter != null) {
            calendarPopup.setInitialDate(filter.dateFilter);
            selectedDate = filter.dateFilter;
        }

        addHeaderBar(calendarPopup);

        // Tapping a day goes through setDate, which replaces selectedDate and reloads from the
        // first page.
        calendarPopup.setItemClickListener(new LSCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(String value, int pos) {
                setDate(value);
            }
        });
    }


    // *** 数据源 ***
    @Override
    public void onRequesterData(int pageNo, int pagesz, final ArrayReceiver<TaskElementItem> arrayReceiver) {
        // Fails with ClassCastException if the source given to the constructor is not an
        // AssignmentQuery.
        AssignmentQuery query = (AssignmentQuery) dataSource;
        // The same day is the start and the end of the range, so one fetch covers a single day's
        // assignments for the requested page.
        query.fetchAssignmentsInRange(getActivity(), pageNo, pagesz, selectedDate, selectedDate, new FinishListener<SAssignment>() {
            @Override
            public void onFinish(SAssignment assignment) {
                // A null assignment gives the receiver a null array, so buildTaskList is only
                // reached here with a real assignment.
                if (assignment != null) {
                    arrayReceiver.receiveArray(buildTaskList(assignment), null);
                } else {
                    arrayReceiver.receiveArray(null, null);
                }
            }
        });
    }


    // *** Action ***

    public boolean handleItemClick(final int position, final TaskElementItem item) {
        // 0 去做答
        if (item.hasRecordAnswer()) {
            // The two checks are independent, so one tap can open both the task and the task list.
            openTask(item);
        }

        // 1 任务清单
        if (dailyTask != null && item.hasInvalidAnswer()) {
            // dailyTask comes from the last fetch, so this is skipped until a page has loaded.
            openTaskView(item);
        }

        // Always returns false, whatever was opened.
        return false;
    }


    @Override
    public Class<?> getCellClass() {
        return PunchCardDetailCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        View view = PunchCardDetailCell.create(getActivity().getLayoutInflater(), parent);
        return view;
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {

    }

    public void bindCell(int position, View convertView, TaskElementItem itemData) {
        // Empty rows are left as they are: no text and no listener are bound.
        if (itemData.isEmpty()) {
            return;
        }

        // Only a view whose tag holds a PunchCardDetailCell gets filled in; any other view is left
        // untouched.
        if (convertView.getTag() instanceof PunchCardDetailCell) {
            PunchCardDetailCell cell = (PunchCardDetailCell) convertView.getTag();
            convertView.setClickable(true);
            cell.nameText.setText(itemData.title);

            BaseActivity context = getActivity();
            // Binds against selectedDate, or today when no day has been chosen.
            cell.bind(context, itemData, selectedDate == null ? DateTimeUtils.dayFormatter.formatNow() : selectedDate, true);
            // A fresh listener is set on every bind, so a recycled view acts on the row it now
            // shows. The three actions map to openTask, openTaskView and shareTask.
            cell.setListener(new PunchCardDetailCell.ActionListener() {
                @Override
                public void onPrimaryAction(TaskElementItem item) {
                    openTask(item);
                }

                @Override
                public void onTodoAction(TaskElementItem item) {
                    openTaskView(item);
                }

                @Override
                public void onSecondaryAction(TaskElementItem item, boolean share) {
                    shareTask(item, share);
                }
            });

        }
    }

    private void openTask(final TaskElementItem item) {
        // Recorded before the null checks, so a null item also resets the selection to null.
        selectedCell = item;

        if (item == null || item.taskElement == null) {
            return;
        }

        // A locked task only goes through BookLauncher and reloads when that finishes, whether or
        // not it succeeded; none of the type handling below runs.
        if (item.taskElement.isLock) {
            BookLauncher.openTask(getActivity(), item.taskElement, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    refresh();
                }
            });

            return;
        }

        if (item.taskElement.task == null) {
            return;
        }

        /**
         * 答题
         */
        if (eTaskType.custom != item.taskElement.task.taskType && eTaskType.video != item.taskElement.task.taskType && eTaskType.practice != item.taskElement.task.taskType) {
            // Record tasks open the record screen with the user, the element and the assignment id
            // as extras.
            if (eTaskType.record == item.taskElement.task.taskType) {
                Intent intent = new Intent(getActivity(), UserRecordActivity.class);
                intent.putExtra("SUser", user);
                intent.putExtra("SElement", item.taskElement);
                intent.putExtra("CanAddFlower", true);
                intent.putExtra("kIsHasNoRecordAgain", true);
                intent.putExtra("kAssignmentId", item.taskElement.assignmentId);
                intent.putExtra("kNeedTaskId", true);

                ActivityResultDispatcher.ResultCallback callback = new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent data) {
                        // Only request code 2576 clears the selection and reloads; every other
                        // result is ignored.
                        if (requestCode == 2576) {
                            selectedCell = null;
                            refresh();
                        }
                    }
                };
                getActivity().getResultDispatcher().launch(intent, callback);
            } else if (eTaskType.exam != item.taskElement.task.taskType && eTaskType.examinationPaper != item.taskElement.task.taskType && eTaskType.practice != item.taskElement.task.taskType) {
                if (eTaskType.dubbing == item.taskElement.task.taskType) {
                    // A dubbing task opens only when it is done; an unfinished one does nothing
                    // and shows no message.
                    if (item.taskElement.isDone()) {
                        ExamTaskActivity.startDubbing(getActivity(), item.taskElement.assignmentId, item.taskElement, user, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int requestCode, Intent data) {

                            }
                        }, true);
                    }
                } else {
                    // Every remaining type, spell for example, only shows the not-supported toast.
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Exam and examinationPaper tasks: a done task opens the result page, whose URL
                // carries user.userId, so user must not be null here. An undone task, e.g. an exam
                // with isDone false, opens ExerciseActivity with a workcell URL that carries the
                // redo flag.
                if (item.taskElement.isDone()) {
                    String url = ExamUrlUtils.buildExamUrl(item.taskElement.task.examUrl, item.taskElement.task.taskId, user.userId);
                    ExamTaskActivity.startWithTaskId(getActivity(), url, item.taskElement, user, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {
                            refresh();
                        }
                    }, true);
                } else {
                    String url = ExamUrlUtils.buildWorkcellUrl(item.taskElement.task.examUrl, item.taskElement.task.taskId,
                            item.taskElement.isRedo(),
                            item.taskElement.workcellType.toString());

                    ExerciseActivity.launch(getActivity().getResultDispatcher(), new ExerciseActivity.Parameter(url, item.taskElement.task.contentType, item.taskElement.task.taskId, item.taskElement.workcellType), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {
                            // Any result from the exercise screen reloads the list.
                            refresh();
                        }
                    });
                }
            }
        } else {
            // Custom, video and practice tasks open the review screen. The element is marked as
            // practice homework only for the practice type; custom and video get false.
            item.taskElement.isPractiseHomework = eTaskType.practice == item.taskElement.task.taskType;
            CustomeHomeworkReviewActivity.launchForElementWithTask(getActivity(), user, item.taskElement, item.taskElement.assignmentId, true);
        }
    }

    private void openTaskView(TaskElementItem item) {
        // A locked task is handled the same way as in openTask: it goes through BookLauncher and
        // reloads once that finishes.
        if (item != null && item.taskElement != null && item.taskElement.isLock) {
            BookLauncher.openTask(getActivity(), item.taskElement, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    refresh();
                }
            });
            return;
        }
        // Past the lock check, item and item.taskElement are dereferenced without a check, so
        // callers must pass non-null ones. dailyTask is passed as it stands after the last fetch.
        selectedCell = item;
        TaskViewActivity.startTaskView(getActivity().getResultDispatcher(), classId, false, false, item.taskElement, dailyTask, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {

            }
        }, true, false);
    }

    /**
     * taskPunchcard picks the share open mode: outTime when it is true, normal otherwise.
     */
    private void shareTask(final TaskElementItem item, boolean taskPunchcard) {

        if (item == null || item.taskElement == null) {
            return;
        }

        // A locked task goes through BookLauncher and reloads instead of sharing.
        if (item.taskElement.isLock) {
            BookLauncher.openTask(getActivity(), item.taskElement, eActiveOrigin.workcell, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    refresh();
                }
            });
            return;
        }

        if (item.taskElement.task == null) {
            return;
        }

        eTaskType taskType = item.taskElement.task.taskType;
        // Exam and examinationPaper tasks end here silently: they are neither shared nor toasted.
        if (taskType != eTaskType.exam && taskType != eTaskType.examinationPaper) {

            SShare share = new SShare();
            share.contentType = item.taskElement.task.sourceContentType;
            share.sourceContentId = item.taskElement.task.sourceContentId;
            share.sourceContentType = item.taskElement.task.sourceContentType;
            share.lessonId = item.taskElement.task.lessonId;
            share.isShowScore = true;
            share.mOpenMode =  taskPunchcard ? eOpenMode.outTime : eOpenMode.normal;
            // Listen, read and record play the task's contentId, while dubbing below uses the
            // element's own mediaId as a dubbing video.
            if (taskType == eTaskType.listen || taskType == eTaskType.read || taskType == eTaskType.record) {
                share.mediaId = item.taskElement.task.contentId;
                BookOpener.openShare(getActivity(), share, eLoadStoryType.noRecord, eBVShowType.Play,null,null);
            } else if (taskType == eTaskType.custom || taskType == eTaskType.video) {
                // Custom and video tasks open a preview built from the element, not a share.
                LocalTask localTask = new LocalTask(item.taskElement, true);
                DoCustomTaskActivity.startForPreview(getActivity(), localTask, true);
            } else if (taskType == eTaskType.dubbing) {
                share.mediaId = item.taskElement.mediaId;
                share.bookType = eBookType.dubbing_video;
                BookOpener.openShare(getActivity(), share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, eOpenType.play, null);
            } else {
                // Other types reaching this point, such as spell or practice, only show the
                // not-supported toast.
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
            }
        }
    }


    //**** 公共接口 ****

    public void refresh() {
        // Does nothing before initViews has created the list controller.
        if (listHelper != null) {
            listHelper.refreshFromStart();
        }
    }

    public void resetDate() {
        // Only changes the fetch day to today; it neither reloads the list nor moves the calendar.
        selectedDate = DateTimeUtils.dayFormatter.formatNow();
    }


    public void setDate(String date) {
        selectedDate = date;
        // Needs initViews to have run first, since listHelper is used without a null check.
        listHelper.refreshFromStart();
    }


    /**
     * Moves the calendar to today but leaves selectedDate and the loaded rows unchanged.
     */
    public void hideCalendar() {
        if (calendarPopup != null) {
            calendarPopup.goToToday();
        }
    }

    //******* 私有方法 ******
    private List<TaskElementItem> buildTaskList(SAssignment assignment) {
        List<TaskElementItem> itemList = new ArrayList<>();
        // onRequesterData never calls this with null, so this branch is not reached from the fetch
        // path.
        if (assignment == null) {
            listHelper.getItems().clear();
            taskArray = null;
            dailyTask.clearTask();
            return new ArrayList<TaskElementItem>();
        }

        // Each call replaces taskArray and dailyTask, so both describe the most recently fetched
        // page.
        this.taskArray = new TaskArray(assignment);
        this.dailyTask = new DailyTask();
        this.dailyTask.addElements(assignment);

        // Rows are grouped by type in a fixed order: listen, read, record, spell, practice,
        // custom, video, exam, examinationPaper, dubbing. Within each group they keep the order
        // DailyTask gives them; for example, 2 read tasks and 1 exam come out as read, read, exam.
        ArrayList<TaskElement> ac_a = this.dailyTask.listen.getTaskElements();
        for (TaskElement item : ac_a) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_r = this.dailyTask.read.getTaskElements();
        for (TaskElement item : ac_r) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_l = this.dailyTask.record.getTaskElements();
        for (TaskElement item : ac_l) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_s = this.dailyTask.spell.getTaskElements();
        for (TaskElement item : ac_s) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_p = this.dailyTask.practice.getTaskElements();
        for (TaskElement item : ac_p) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_c = this.dailyTask.custom.getTaskElements();
        for (TaskElement item : ac_c) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_v = this.dailyTask.video.getTaskElements();
        for (TaskElement item : ac_v) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_e = this.dailyTask.exam.getTaskElements();
        for (TaskElement item : ac_e) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_f = this.dailyTask.examinationPaper.getTaskElements();
        for (TaskElement item : ac_f) {
            itemList.add(new TaskElementItem(item));
        }

        ArrayList<TaskElement> ac_d = this.dailyTask.dubbing.getTaskElements();
        for (TaskElement item : ac_d) {
            itemList.add(new TaskElementItem(item));
        }

        return itemList;
    }


    // *** 过滤条件 ***
    public static final class TaskFilter {
        boolean showAll;
        boolean showPending;
        boolean showDone;

        String title;
        /**
         * When set, it is both the calendar's first day and the first fetch day.
         */
        String dateFilter;
        /**
         * Defaults to true, so the first page loads at once unless withVisible(false) is called.
         */
        boolean visible = true;

        public static TaskFilter create() {
            TaskFilter filter = new TaskFilter();
            filter.showAll = true;
            return filter;
        }

        public TaskFilter filterDone() {
            showDone = true;
            return this;
        }

        public TaskFilter filterPending() {
            showPending = true;
            return this;
        }

        public TaskFilter withDate(String date) {
            dateFilter = date;
            return this;
        }

        public TaskFilter withVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

    }
}
