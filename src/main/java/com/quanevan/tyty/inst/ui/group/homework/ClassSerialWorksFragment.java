/*
 * Shows a week calendar above a pull-to-refresh list of each class member's progress on the
 * assignments for the chosen date, and pins the current user's own row separately. Picking a day
 * stores it in selectedDate and calls worksAdapter.refresh. That refresh comes back through
 * onRequesterData to loadAssignments, whose reply is filtered, numbered, sorted by completion
 * ratio and handed to the list receiver. The calendar callback and the service callback share
 * selectedDate, rankCounter, refreshing and myEntry. setSerialArgs creates rankHelper, which every
 * load uses, so it has to run before the first load.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateUtils2;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.ui.adapter.cell.HomeworkStatusCell;
import com.quanevan.tyty.inst.ui.group.rank.RankCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class ClassSerialWorksFragment extends LayoutSubview implements DataRequester<AssignmentEntry> {

    private LSCalendarView calendarView;
    private PullToRefreshListView listView;
    private String classId;
    private String serialId;

    private FinishListener<String> dateChangeListener;
    private RankCalculator rankHelper;
    private String todayDate;

    private PullCellListController<AssignmentEntry, ListView, HomeworkStatusCell> worksAdapter;
    /**
     * Defaults to today as yyyy-MM-dd and is compared by string equality with todayDate and with
     * each reply's request date.
     */
    private String selectedDate = DateUtils2.formatNow("yyyy-MM-dd");

    /**
     * Running number given to valid assignments as they arrive. It is reset on a day click and on
     * the first page, so numbering restarts at 1.
     */
    private int rankCounter;
    private LinearLayout myRankLayout;
    /**
     * Set by reloadCalendar before it jumps to today, and cleared once a load for the selected
     * date finishes or another day is picked.
     */
    private boolean refreshing;
    /**
     * The current user's entry, which is taken out of the list and shown in myRankLayout instead.
     * It is null when absent or after a failed load.
     */
    private AssignmentEntry myEntry = null;

    public ClassSerialWorksFragment(BaseActivity activity) {
        super(activity, R.layout.fragment_class_serial_works);
    }

    /**
     * An empty date keeps the current selectedDate. Each call replaces rankHelper with a fresh
     * RankCalculator.
     */
    public void setSerialArgs(String classId, String serialId, String date, FinishListener<String> dateChangeListener) {
        this.classId = classId;
        this.serialId = serialId;
        if (!TextUtils.isEmpty(date)) {
            this.selectedDate = date;
        }
        this.dateChangeListener = dateChangeListener;
        rankHelper = new RankCalculator();
    }

    @Override
    protected void initViews() {
        // todayDate must be set before the day listener can compare against it.
        initTodayDate();

        TextView tvOrder = (TextView) findView(R.id.homework_status_head_rank);
        TextView tvUsername = (TextView) findView(R.id.homework_status_head_student);
        TextView tvProgress = (TextView) findView(R.id.homework_status_head_completed);
        TextView tvShowDetail = (TextView) findView(R.id.homework_status_head_homework_detail);
        tvShowDetail.setVisibility(View.GONE);

        applyTextSkin(tvOrder, R.string.description_x_hao);
        applyTextSkin(tvUsername, R.string.description_x_yuan);
        applyTextSkin(tvProgress, R.string.description_wcd);

        myRankLayout = (LinearLayout) findView(R.id.ls_my_serial_column);
        ViewUtils.applyTypefaceRecursive(getActivity(), myRankLayout);

        listView = (PullToRefreshListView) findView(R.id.serial_works_listview);
        // The divider height is the dimension resource scaled by AutoUtils to the screen height.
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        listView.setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);
        // Passing this as the requester makes every refresh call onRequesterData.
        worksAdapter = new PullCellListController<>(getActivity(),
                this, HomeworkStatusCell.getFactory(), listView, -1
        );
        ViewUtils.applyTypefaceToViews(getActivity(), new View[]{listView});

        worksAdapter.setAdapter(new ItemClickListener<AssignmentEntry>() {
            @Override
            public boolean onClickItem(int index, AssignmentEntry entry) {
                return handleClick(index, entry);
            }

            public boolean handleClick(int index, AssignmentEntry entry) {
                return false;
            }
        });

        // Each list row hides its detail view and shows the entry's rank as its order number.
        worksAdapter.setCellListener(new ItemCellAction<AssignmentEntry, HomeworkStatusCell>() {
            @Override
            public void apply(int index, AssignmentEntry data, HomeworkStatusCell cell) {
                cell.detailView.setVisibility(View.GONE);
                cell.orderView.setText(String.valueOf(data.rank));
            }
        });

        calendarView = (LSCalendarView) findView(R.id.calendar_serial_works);
        calendarView.setInitialDate(selectedDate);
        calendarView.setAdapter(new LSCalendarView.DefaultDayAdapter(getActivity()));
        calendarView.setOnClickItemListener(new LSCalendarView.OnDayClickListener() {
            @Override
            public void onDayClick(String date, int index) {
                // Numbering restarts for the new day before the list reloads.
                rankCounter = 0;
                selectedDate = date;
                // A day other than today cancels a pending reloadCalendar refresh.
                if (!selectedDate.equals(todayDate)) {
                    refreshing = false;
                }
                if (myRankLayout != null) {
                    myRankLayout.setVisibility(View.GONE);
                }
                // refreshing was cleared above for any other day, so it can only still be true on
                // today, and either way the list reloads. For example, after reloadCalendar lands
                // on today, refresh is true.
                boolean refresh = refreshing && selectedDate.equals(todayDate);
                if (!refreshing || refresh) {
                    worksAdapter.refresh();
                }
                // The owner receives the new date as soon as the reload starts, not when its data
                // arrives.
                if (dateChangeListener != null) {
                    dateChangeListener.onFinish(selectedDate);
                }
            }
        });

        ((View) findView(R.id.last_serial_works)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showNextDate moves the calendar back one week, so this button pages to earlier
                // weeks.
                showNextDate();
            }
        });
        ((View) findView(R.id.next_serial_works)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPreviousDate advances the calendar one week, so this button pages forward.
                showPreviousDate();
            }
        });
    }

    private void initTodayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. For example, MONTH 2 and day 5 become
        // year-03-05, padded to match the yyyy-MM-dd form of selectedDate.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        String day = date < 10 ? "0" + date : String.valueOf(date);
        if (month > 0 && month < 10)
            todayDate = year + "-0" + month + "-" + day;
        else
            todayDate = year + "-" + month + "-" + day;
    }

    public void showPreviousDate() {
        calendarView.showNextWeek();
    }

    public void showNextDate() {
        calendarView.showPreviousWeek();
    }

    public void reloadCalendar() {
        // The flag is set before goToToday so that the resulting day click for today reloads, and
        // the flag lasts until that load's reply arrives.
        refreshing = true;
        calendarView.goToToday();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    private void refreshMyEntry() {
        // The pinned row is hidden for teachers and whenever no entry belongs to the current user.
        myRankLayout.setVisibility((AppGlobals.userSession.isTeacher() || myEntry == null) ? View.GONE : View.VISIBLE);
        if (myEntry != null) {
            // A cell is assembled by hand from the pinned row's views so the same binding code as
            // the list rows can fill it.
            HomeworkStatusCell cell = new HomeworkStatusCell();
            cell.rootView = myRankLayout.findViewById(R.id.ls_my_serial_column);
            cell.orderView = (TextView) myRankLayout.findViewById(R.id.ls_myserial_status_order);
            cell.photoView = (DisguiseImageView) myRankLayout.findViewById(R.id.ls_myserial_status_user_photo);
            cell.usernameView = (TextView) myRankLayout.findViewById(R.id.ls_myserial_status_username);
            cell.progressView = (TextView) myRankLayout.findViewById(R.id.ls_myserial_status_progress);
            cell.detailView = (TextView) myRankLayout.findViewById(R.id.ls_myserial_show_detail);
            cell.detailView.setVisibility(View.GONE);
            cell.detailContainer = myRankLayout.findViewById(R.id.ls_myserial_show_detail_container);
            cell.detailContainer.setVisibility(View.GONE);

            // bind gets index -1 because this row is not in the list. The rank is written after
            // bind so the row shows myEntry.rank.
            cell.bind(-1, myEntry, false);
            cell.orderView.setText(String.valueOf(myEntry.rank));
        }
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<AssignmentEntry> receiver) {
        // Only the first page resets numbering. pageSize is not used, and each call loads the
        // whole day.
        if (pageIndex == 0) {
            rankCounter = 0;
        }
        loadAssignments(selectedDate, receiver);
    }

    /**
     * date is captured at request time so that a reply can be matched against the day that is
     * selected when it arrives.
     */
    private void loadAssignments(final String date, final ArrayReceiver<AssignmentEntry> receiver) {
        Services.socialNoticeService.getGroupAssignments(classId, date, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse data, Exception e) {

                // The calculator is reset for every reply, including stale ones.
                rankHelper.reset();
                if (date.equals(selectedDate)) {
                    if (ErrorToaster.handleResult(getActivity(), data, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                        ArrayList<AssignmentEntry> entries = new ArrayList<>();
                        if (data.assignments != null) {
                            for (int i = 0; i < data.assignments.size(); i++) {
                                SAssignment assignment = data.assignments.get(i);
                                // Invalid assignments are skipped and do not use up a rank number.
                                if (assignment.isValid()) {
                                    AssignmentEntry item = new AssignmentEntry(assignment);
                                    // This replaces the parsed server index with arrival order.
                                    // For example, three valid items after a reset get ranks 1, 2
                                    // and 3 before sorting reorders them.
                                    item.rank = ++rankCounter;

                                    entries.add(item);
                                }
                            }
                        }
                        // Highest completion ratio first
                        Collections.sort(entries, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareEntries((AssignmentEntry) lhs, (AssignmentEntry) rhs);
                            }

                            public int compareEntries(AssignmentEntry a, AssignmentEntry b) {
                                // Ratios are scaled by 1000 to stay in integers. For example, 3 of
                                // 4 gives 750 and 1 of 2 gives 500, and c2 - c1 puts 750 first.
                                // Collections.sort is stable, so equal ratios keep arrival order.
                                int c1 = a.doneCount * 1000 / a.totalCount;
                                int c2 = b.doneCount * 1000 / b.totalCount;

                                return c2 - c1;
                            }
                        });
                        // Runs on the ratio-sorted list, and its completion callback is ignored.
                        rankHelper.assignProgressIndexes(entries, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean hasRefresh) {

                            }
                        });
                        myEntry = null;
                        // If several entries match the current user, the last one wins.
                        for (AssignmentEntry entry : entries) {
                            if (AppGlobals.userSession.isCurrentUser(entry.userId)) {
                                myEntry = entry;
                            }
                        }

                        if (null != myEntry) {
                            // Removing the entry keeps the current user only in the pinned row and
                            // out of the list.
                            entries.remove(myEntry);
                        }
                        refreshMyEntry();
                        receiver.receiveArray(entries, null);
                    } else {
                        // A failed load clears the pinned row so it does not keep showing an entry
                        // from an earlier load.
                        if (myEntry != null) {
                            myEntry = null;
                        }
                        refreshMyEntry();
                        // A null list together with a ServiceResult passes the failure on to the
                        // list controller.
                        receiver.receiveArray(null, new ServiceResult(data, e));
                    }
                } else {
                    // The response belongs to a date that is no longer selected
                    receiver.receiveArray(null, null);
                    // Returning here leaves refreshing set, so a pending reloadCalendar refresh
                    // waits for the reply for the selected day.
                    return;
                }
                // refreshing is cleared only after a reply for the selected date, whether it
                // succeeded or failed.
                if (refreshing) {
                    refreshing = false;
                }
            }
        });
    }
}
