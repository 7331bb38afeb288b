/*
 * Shows how far each assignment of one data item has been completed, in a two-pane grid with names
 * on the left and content on the right, fed by a paged loader. initViews builds the grid and the
 * loader, then branches on workcellType. The plan type gets a title header and loads its first
 * page at once. Other types get a calendar header, whose day clicks set selectedDate and refresh
 * the loader. The loader calls onRequesterData, which picks the plan or serial fetch; each fetch
 * reports status to the StatusListener, numbers items through the shared itemIndex counter and
 * sorts them by completion before returning them, and onUpdate pushes the loaded items into the
 * grid.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.DateUtils2;
import com.quanevan.tyty.common.ui.base.PullRecyclerController;
import com.quanevan.tyty.common.ui.base.ViewAdapterBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.customView.MultScrollView.MultDirectionView;
import com.quanevan.tyty.inst.ui.adapter.CheckHomeworkLeftAdapter;
import com.quanevan.tyty.inst.ui.adapter.CheckHomeworkRightAdapter;
import com.quanevan.tyty.inst.ui.common.CalendarHeaderBar;
import com.quanevan.tyty.inst.ui.common.HeaderBarBase;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.group.homework.status.AssignmentSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 显示指定作业情况
 */
public class CheckHomeworkStatusView extends RightBaseView implements ActivityResultDispatcher.ResultCallback, DataRequester<AssignmentSummary>, ViewAdapterBase.ReloadListener {

    /**
     * Id of the data item, passed to both the plan and the serial fetch.
     */
    private String dataItemId;
    /**
     * selectedDate is sent with the serial fetch and compared with todayDate by string equality,
     * so both must be in the same text format for the status to read as current.
     */
    private String selectedDate, todayDate;
    /**
     * Set by onCalendarRefresh; onDayClick clears it when a day other than today is clicked.
     */
    private boolean dateChanged;
    //选择第几条，第一条开始，从1开始
    private int itemIndex = 0;
    //听读模式标志
    private int selectedIndex = -1;

    /**
     * Holds a TitleHeaderBar for the plan type and a CalendarHeaderBar otherwise; the instanceof
     * checks in onUpdate and onCalendarRefresh depend on this split.
     */
    private HeaderBarBase contentView4;
    private MultDirectionView mainView;
    private CheckHomeworkLeftAdapter leftNameAdapter;
    private CheckHomeworkRightAdapter rightContentAdapter;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Pages through assignments 20 at a time; this view is passed in both as the requester and as
     * the listener.
     */
    private PullRecyclerController<AssignmentSummary, ScrollView> dataLoader;
    private eWorkcellType workcellType;
    /**
     * Receives (hasUrgeWorkcellRecord, isDoing) after each successful fetch.
     */
    private CheckHomeworkStatusActivity.StatusListener statusListener;
    /**
     * Date handed to the calendar header at start-up, only when it is not empty.
     */
    private String initialDate;
    /**
     * Kept so the plan fetch can read endDate.
     */
    private CheckHomeworkStatusActivity.DataItem dataItem;


    /**
     * Copies the id, type and initial date out of the parent item and keeps the parent itself for
     * later reads.
     */
    public CheckHomeworkStatusView(BaseActivity activity, CheckHomeworkStatusActivity.DataItem parent) {
        super(activity);
        dataItemId = parent.id;
        workcellType = parent.workcellType;
        initialDate = parent.dateAtInit;
        dataItem = parent;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The layout stub must be inflated before any findView call here or in initMainView can
        // find its views.
        inflateContainerStub(R.layout.subview_check_homework_status_view);
        setBackgroundRes(findView(R.id.check_homework_parent), R.drawable.bg_rec_half_circle_white);
        // Must run before the branch, because the plan path calls dataLoader.loadNextPage right
        // away.
        initMainView();
        if (workcellType == eWorkcellType.plan) {
            contentView4 = new TitleHeaderBar("");
            setHeaderLayout(contentView4);
            dataLoader.loadNextPage();
        } else {
            // Today's date is only recorded on the calendar path; the plan fetch never reads
            // todayDate.
            loadTodayDate();
            // selectedDate starts as today, so the first serial fetch asks for today's
            // assignments.
            selectedDate = DateUtils2.formatNow("yyyy-MM-dd");
            contentView4 = new CalendarHeaderBar();
            if (!TextUtils.isEmpty(initialDate)) {
                ((CalendarHeaderBar) contentView4).setInitialDate(initialDate);
            }
            setHeaderLayout(contentView4);

            ((CalendarHeaderBar) contentView4).setItemClickListener(new LSCalendarView.OnDayClickListener() {

                @Override
                public void onDayClick(String date, int position) {
                    // The numbering restarts at 1 for the newly chosen day.
                    itemIndex = 0;
                    selectedDate = date;

                    // A click on any other day clears the flag from onCalendarRefresh.
                    if (!selectedDate.equals(todayDate)) {
                        dateChanged = false;
                    }
                    // A day other than today arrives here with the flag already cleared and
                    // passes; a click on today passes whether or not the flag is set.
                    if (!dateChanged || (dateChanged && selectedDate.equals(todayDate))) {
                        // Calls refreshData to reload from the first page with the new
                        // selectedDate.
                        if (dataLoader != null) {
                            dataLoader.refreshData();
                        }
                    }
                }
            });
        }
    }

    private void initMainView() {
        mainView = (MultDirectionView) findView(R.id.check_homework_main_view);
        // The loader is bound to the grid's own pull-to-refresh scroll view, so pulling the grid
        // reloads it.
        pullToRefreshScrollView = mainView.getScrollView_parent();
        // Both adapters start with no data; onUpdate fills them through the mainView setters.
        leftNameAdapter = new CheckHomeworkLeftAdapter(activity, null);
        rightContentAdapter = new CheckHomeworkRightAdapter(activity, null);
        mainView.setLeftNameAdapter(leftNameAdapter);
        mainView.setRightContentAdapter(rightContentAdapter);
        // The right-hand adapter reports reloads to this view through ReloadListener.
        rightContentAdapter.setListener(this);
        dataLoader = new PullRecyclerController<>(activity, this, pullToRefreshScrollView, 20, this);

        // The grid asks for more when scrolled to the end; a page is only fetched while
        // hasEmptyPage reports true.
        mainView.setListener(new MultDirectionView.LoadMoreListener() {
            @Override
            public void loadMore() {
                if (dataLoader.hasEmptyPage()) {
                    dataLoader.loadNextPage();
                }
            }
        });

        // The empty-state icon and message depend on the type: a class message for plan, a
        // homework message for the others.
        if (workcellType == eWorkcellType.plan) {
            dataLoader.showMessage(R.drawable.ls_default_class_icon, SkinFacade.getSkinString(R.string.description_dqbjzwxy), "");
        } else {
            dataLoader.showMessage(R.drawable.ls_default_homework_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_homework_in_class_yet), "");
        }
    }

    private void loadTodayDate() {
        todayDate = DateTimeUtils.dayFormatter.formatNow();
    }


    /**
     * Fetches one page of plan assignments with start as offset and count as size; the two null
     * arguments are passed as they stand.
     */
    private void loadPlanAssignments(int start, int count, ArrayReceiver<AssignmentSummary> arrayReceiver) {
        Services.socialNoticeService.getInstSerialAssignments(dataItemId, null, null, start, count, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse ret, Exception e) {
                handleResponse(ret, e);
            }

            public void handleResponse(AssignmentsResponse ret, Exception e) {
                // handleResultInActivity decides between success and failure; on failure the
                // receiver gets a null list and a ServiceResult wrapping the response and the
                // exception.
                if (ErrorToaster.handleResultInActivity(ret, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    boolean hasUrgeWorkcellRecord = false;
                    // The urge flag is set only when urgeWorkcellDate is non-empty and is not
                    // before today, that is, today or later.
                    if (ret.urgeWorkcellDate != null && !TextUtils.isEmpty(ret.urgeWorkcellDate) && !DateTimeUtils.dayFormatter.isBeforeToday(ret.urgeWorkcellDate)) {
                        hasUrgeWorkcellRecord = true;
                    }
                    // The plan counts as in progress while its endDate is not before today.
                    boolean isDoing = !DateTimeUtils.dayFormatter.isBeforeToday(dataItem.endDate);
                    statusListener.onStatusChanged(hasUrgeWorkcellRecord, isDoing);
                    List<AssignmentSummary> assignmentSummaries = new ArrayList<>();
                    if (ret.assignments != null) {
                        // Every assignment's elements are regrouped by task type before wrapping,
                        // so each cell sees them in the fixed order set by sortElementsByType.
                        for (int i = 0; i < ret.assignments.size(); i++) {
                            sortElementsByType(ret.assignments.get(i).elements);
                        }
                        for (int i = 0; i < ret.assignments.size(); i++) {
                            AssignmentSummary assignmentSummary = new AssignmentSummary(ret.assignments.get(i));
                            // Numbering continues across pages because itemIndex resets only when
                            // start is 0. For example, page one gets 1 to 20 and page two gets 21
                            // to 40. The sort below runs after this, so index follows server
                            // order, not display order.
                            assignmentSummary.index = ++itemIndex;
                            assignmentSummaries.add(assignmentSummary);
                        }
                    }
                    Collections.sort(assignmentSummaries, new Comparator<AssignmentSummary>() {
                        @Override
                        public int compare(AssignmentSummary lhs, AssignmentSummary rhs) {
                            // Completion in thousandths, using integer division: 3 of 7 done gives
                            // 428 and 7 of 7 gives 1000. Returning rhs minus lhs puts higher
                            // completion first. Collections.sort is stable, so ties keep server
                            // order. The sort covers only this page.
                            int lhsScore = lhs.doneCount * 1000 / lhs.totalCount;
                            int rhsScore = rhs.doneCount * 1000 / rhs.totalCount;

                            return rhsScore - lhsScore;
                        }
                    });

                    arrayReceiver.receiveArray(assignmentSummaries, null);
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(ret, e));
                }
            }
        });
    }

    /**
     * Regroups the list in place into the order record, custom, video, exam, examinationPaper,
     * practice, dubbing, spell, listen, read, keeping the original order inside each group.
     * Elements whose task is null, or whose type has no case below, are not put back after the
     * list is cleared.
     */
    private void sortElementsByType(List<SElement> elementList) {
        List<SElement> listenElements = new ArrayList<>();
        List<SElement> readElements = new ArrayList<>();
        List<SElement> recordElements = new ArrayList<>();
        List<SElement> spellElements = new ArrayList<>();
        List<SElement> practiceElements = new ArrayList<>();
        // 自定义作业类型
        List<SElement> customElements = new ArrayList<>();
        // 视频作业类型
        List<SElement> videoElements = new ArrayList<>();
        //考题作业类型
        List<SElement> examElements = new ArrayList<>();
        List<SElement> examPaperElements = new ArrayList<>();
        List<SElement> dubbingElements = new ArrayList<>();

        // A null list is left as it is.
        if (elementList == null) return;
        for (SElement element : elementList) {
            if (element.task != null){
                switch (element.task.taskType) {
                    case listen:
                        listenElements.add(element);
                        break;
                    case read:
                        readElements.add(element);
                        break;
                    case record:
                        recordElements.add(element);
                        break;
                    case spell:
                        spellElements.add(element);
                        break;
                    case practice:
                        practiceElements.add(element);
                        break;
                    case custom:
                        customElements.add(element);
                        break;
                    case video:
                        videoElements.add(element);
                        break;
                    case exam:
                        examElements.add(element);
                        break;
                    case examinationPaper:
                        examPaperElements.add(element);
                        break;
                    case dubbing:
                        dubbingElements.add(element);
                        break;
                }
            }
        }

        if (elementList != null){
            // Clearing and refilling the same list object lets the change show through every
            // holder of the list, including the assignment that is wrapped next.
            elementList.clear();
            elementList.addAll(recordElements);
            elementList.addAll(customElements);
            elementList.addAll(videoElements);
            elementList.addAll(examElements);
            elementList.addAll(examPaperElements);
            elementList.addAll(practiceElements);
            elementList.addAll(dubbingElements);
            elementList.addAll(spellElements);
            elementList.addAll(listenElements);
            elementList.addAll(readElements);
        }

    }


    /**
     * Fetches one page of shared assignments for selectedDate; unlike the plan fetch, it does not
     * regroup elements by task type.
     */
    private void loadSerialAssignments(int start, int count, ArrayReceiver<AssignmentSummary> arrayReceiver) {
        Services.socialNoticeService.getSharedAssignmentsByPage(dataItemId, selectedDate, start, count, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse ret, Exception e) {
                handleResponse(ret, e);
            }

            public void handleResponse(AssignmentsResponse ret, Exception e) {
                if (ErrorToaster.handleResultInActivity(ret, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    boolean hasUrgeWorkcellRecord = false;
                    if (ret.urgeWorkcellDate != null && !TextUtils.isEmpty(ret.urgeWorkcellDate) && !DateTimeUtils.dayFormatter.isBeforeToday(ret.urgeWorkcellDate)) {
                        hasUrgeWorkcellRecord = true;
                    }

                    // isDoing is reported as true only when the chosen day's string equals
                    // today's.
                    if (!selectedDate.equals(todayDate)) {
                        if (statusListener != null) {
                            statusListener.onStatusChanged(hasUrgeWorkcellRecord, false);
                        }
                    } else {
                        if (statusListener != null) {
                            statusListener.onStatusChanged(hasUrgeWorkcellRecord, true);
                        }
                    }

                    List<AssignmentSummary> assignmentSummaries = new ArrayList<>();
                    if (ret.assignments != null) {
                        for (int i = 0; i < ret.assignments.size(); i++) {
                            AssignmentSummary assignmentSummary = new AssignmentSummary(ret.assignments.get(i));
                            // The same running numbering as the plan fetch, continuing from the
                            // previous page.
                            assignmentSummary.index = ++itemIndex;
                            assignmentSummaries.add(assignmentSummary);
                        }
                    }

                    // The same per-page sort by completion in thousandths, highest first.
                    Collections.sort(assignmentSummaries, new Comparator<AssignmentSummary>() {
                        @Override
                        public int compare(AssignmentSummary lhs, AssignmentSummary rhs) {
                            int lhsScore = lhs.doneCount * 1000 / lhs.totalCount;
                            int rhsScore = rhs.doneCount * 1000 / rhs.totalCount;

                            return rhsScore - lhsScore;
                        }
                    });

                    arrayReceiver.receiveArray(assignmentSummaries, null);
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(ret, e));
                }
            }
        });
    }


    /**
     * Calls reloadKeepingCount on the loader; the null check covers calls made before initViews
     * has created it.
     */
    public void refreshLoader() {
        if (dataLoader != null) {
            dataLoader.reloadKeepingCount();
        }
    }


    @Override
    public void onRequesterData(int start, int count, ArrayReceiver<AssignmentSummary> arrayReceiver) {
        // Offset 0 is the first page, so numbering starts again from 1.
        if (start == 0) {
            itemIndex = 0;
        }
        // Any workcellType other than plan or serial fetches nothing and never calls
        // arrayReceiver.
        if (workcellType == eWorkcellType.plan) {
            loadPlanAssignments(start, count, arrayReceiver);
        } else if (workcellType == eWorkcellType.serial) {
            loadSerialAssignments(start, count, arrayReceiver);
        }
    }

    @Override
    public void onUpdate() {
        List<AssignmentSummary> data = dataLoader.getItems();
        // An empty list hides the grid's title row and scroll area so the loader's empty-state
        // message can show.
        if (data != null && data.size() == 0) {
            setContentVisible(false);
        } else {
            selectedIndex = resolveListenReadMode(data);/* 0 means listen, 1 means read, -1 means neither-nor, 2 means both */
            setContentVisible(true);
            // The same list object is given to the left pane, the right pane and the grid's
            // assignment list.
            mainView.setLeftNameData(data);
            mainView.setRightContentData(data);
            mainView.setAssignmentList(data);

            // The plan title is set only once data has arrived, because the header was created
            // with an empty title.
            if (workcellType == eWorkcellType.plan) {
                if (contentView4 instanceof TitleHeaderBar) {
                    ((TitleHeaderBar) contentView4).setTitle(SkinFacade.getSkinString(R.string.title_jczy));
                }
            }
        }
    }

    /**
     * Counts listen and read elements in the first assignment only. For example, 2 listen and 0
     * read gives 0, 0 listen and 3 read gives 1, and 1 of each gives 2. An empty list counts as
     * neither and gives -1.
     */
    public int resolveListenReadMode(List<AssignmentSummary> data) {
        int listeningCount = 0, readingCount = 0;
        if (data.size() > 0) {
            AssignmentSummary assignmentSummary = data.get(0);
            if (assignmentSummary.assignment.elements != null) {
                for (SElement element : assignmentSummary.assignment.elements) {
                    if (element.task == null) continue;
                    if (element.task.taskType == eTaskType.listen)
                        listeningCount++;
                    if (element.task.taskType == eTaskType.read)
                        readingCount++;
                }
            }
        }
        if (listeningCount != 0 && readingCount == 0)
            return 0;
        if (listeningCount == 0 && readingCount != 0)
            return 1;
        if (listeningCount == 0 && readingCount == 0)
            return -1;

        return 2;
    }

    private void setContentVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden parts take up no layout space.
        mainView.getAllTitleContainer().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mainView.getScrollView_parent().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityForResult(int requestCode, Intent data) {
        refreshLoader();
    }


    @Override
    public void release() {
        super.release();
        // The loader is torn down after the base release.
        dataLoader.onDestroy();
    }

    /**
     * Jumps the calendar back to today and sets dateChanged first; in plan mode there is no
     * calendar, so nothing happens.
     */
    public void onCalendarRefresh() {
        if (contentView4 instanceof CalendarHeaderBar) {
            dateChanged = true;
            ((CalendarHeaderBar) contentView4).goToToday();
        }
    }


    /**
     * Stays null in plan mode, since only the calendar path ever assigns it.
     */
    public String getSelectedDate() {
        return selectedDate;
    }


    /**
     * Must be set before a plan fetch completes, because the plan path calls the listener without
     * checking it.
     */
    public void setStatusListener(CheckHomeworkStatusActivity.StatusListener listener) {
        statusListener = listener;
    }


}
