/*
 * Shows a group's per-member homework completion in a pull-to-refresh list, and takes the current
 * user's own entry out of the list into a separate column that is shown only to non-teachers.
 * initViews builds the header and a PullListController that calls back into this page for data,
 * cell creation and binding. onRequesterData fetches the group's assignments, numbers them with a
 * running counter, hands them to RankCalculator, sorts them by completion ratio and removes the
 * current user's entry before passing the rest to the controller. Two REVIEW_CHANGED subscriptions
 * keep the list current: one patches a single review in memory and redraws, the other reloads.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.AssignmentsResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.holder.ReviewPatch;
import com.quanevan.tyty.common.model.holder.TaskUser;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.group.rank.RankCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Serves as its own ListCellCallback, so the PullListController created in initViews drives data
 * loading and cell binding through this class.
 */
public class HomeworkStatusPage extends LayoutSubview implements ListCellCallback
{
    private String groupId;
    private String groupName;

    /**
     * The current user's summary from a successful load; it is kept out of the list rows and drawn
     * by bindMyHomework instead.
     */
    private AssignmentSummary myHomework = null;

    private PullToRefreshListView listView;
    private TextView headerTitle;
    private PullListController<AssignmentSummary, ListView> listHelper;
    private View myHomeworkColumn;
    private View headDivider;
    /**
     * Running 1-based row number given to each summary; it restarts only on a page-0 request, so
     * later pages continue the count.
     */
    private int orderCounter = 0;
    private RankCalculator rankHelper;

    public HomeworkStatusPage(BaseActivity activity, String groupId, String groupName) {
        super(activity, R.layout.group_homework_status_listview);
        this.groupId = groupId;
        this.groupName = groupName;
        this.rankHelper = new RankCalculator();
    }

    @Override
    protected void initViews() {

        this.myHomeworkColumn = (View) findView(R.id.my_homework_column);
        this.headDivider = (View) findView(R.id.head_divider);

        this.headerTitle = (TextView) findView(R.id.homework_status_header_title_tv);
        applyTextSkin(headerTitle, R.string.title_all_finished_situation_in_class);
        TextView headerOrder = (TextView) findView(R.id.homework_status_order);
        TextView headerStudent = (TextView) findView(R.id.homework_status_student);
        TextView headerComplete = (TextView) findView(R.id.homework_status_complete);
        TextView headerDetailButton = (TextView) findView(R.id.homework_status_detail);
        headerDetailButton.setVisibility(View.GONE);
        headerOrder.setText(SkinFacade.getSkinString(R.string.description_x_hao));
        headerStudent.setText(SkinFacade.getSkinString(R.string.description_x_yuan));
        headerComplete.setText(SkinFacade.getSkinString(R.string.description_wcd));

        listView = (PullToRefreshListView) findView(R.id.homework_status_listview);
        // The divider's pixel height from resources is scaled by AutoUtils so it keeps its
        // proportion on different screen heights.
        listView.getRefreshableView().setDividerHeight( AutoUtils.getPercentHeightSize(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)) );
        // Only pulling down from the top triggers a refresh; there is no pull-up gesture at the
        // list's end.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listHelper = new PullListController<>(getActivity(), this, listView, -1);
        // Starts the first load, which reaches onRequesterData with page 0.
        listHelper.loadNextPage();

        addSubscription(ActionTypes.REVIEW_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageObj) {
                // Both subscriptions receive every REVIEW_CHANGED message, so each one ignores
                // payload types meant for the other.
                if (!(messageObj instanceof TaskUser))
                    return;
                TaskUser tu = (TaskUser) messageObj;
                AssignmentSummary summary = null;
                // The first list item whose userId matches the message's user is the one patched.
                if (listHelper != null && tu.user != null && tu.user.userId != null)
                    for (AssignmentSummary item : listHelper.getItems()) {
                        if (tu.user.userId.equals(item.userId)) {
                            summary = item;
                            break;
                        }
                    }
                if (summary != null && summary.assignment != null && summary.assignment.elements != null) {
                    for (SElement element : summary.assignment.elements) {
                        // Only the first element with the same task id gets the new review.
                        if (element.task.taskId.equals(tu.task.task.taskId)) {
                            element.review = tu.task.review;
                            break;
                        }
                    }
                }
                // The redraw runs even when no matching user or task was found.
                if (listHelper != null)
                    listHelper.refresh();
            }
        });

        addSubscription(ActionTypes.REVIEW_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object messageObj) {
                // Payloads without a contentId are ignored; otherwise the data is reloaded instead
                // of patched in place.
                if (messageObj != null && messageObj instanceof ReviewPatch) {
                    ReviewPatch reviewPatch = (ReviewPatch) messageObj;
                    if (reviewPatch.contentId != null) {
                        if (listHelper != null) {
                            listHelper.reloadKeepingCount();
                        }
                    }
                }
            }
        });
    }

    private void bindMyHomework() {
        // The column and its divider are hidden for teachers, and whenever the last load found no
        // entry for the current user.
        myHomeworkColumn.setVisibility(!AppGlobals.userSession.isTeacher() && myHomework != null ? View.VISIBLE : View.GONE);
        headDivider.setVisibility(!AppGlobals.userSession.isTeacher() && myHomework != null ? View.VISIBLE : View.GONE);
        if (myHomework != null) {
            TaskItemViews views = new TaskItemViews();
            views.titleView = (TextView) findView(R.id.my_homework_status_order);
            views.thumbnailView = (DisguiseImageView) findView(R.id.my_homework_status_photo);
            views.statusView = (TextView) findView(R.id.my_homework_status_username);
            views.timeView = (TextView) findView(R.id.my_homework_status_progress);
            views.scoreView = (TextView) findView(R.id.my_homework_show_detail);
            views.scoreView.setVisibility(View.GONE);
            views.rootView = (View) findView(R.id.my_homework_detail_container);
            views.rootView.setVisibility(View.GONE);
            // -1 marks the separate column rather than a list position.
            fillHolder(-1, views, myHomework);
        }
    }

    private void fillHolder(int index, TaskItemViews holder, AssignmentSummary assignmentSummary) {

        // The title shows the summary's own running number whether the call comes from a list row
        // or from the -1 column.
        if (index != -1)
            holder.titleView.setText(String.valueOf(assignmentSummary.index));
        else
            holder.titleView.setText(String.valueOf(assignmentSummary.index));
        holder.thumbnailView.setSourceUrl(assignmentSummary.photoUrl);
        // The head pendant is drawn only for members whose user record carries a dress, else hidden.
        if (assignmentSummary.assignment != null && assignmentSummary.assignment.toUser != null && assignmentSummary.assignment.toUser.dress != null && assignmentSummary.assignment.toUser.isMember()) {
            holder.thumbnailView.setDisguise(assignmentSummary.assignment.toUser.dress.headPendant);
        } else {
            // Without a dress or membership, only the pendant overlay is hidden; the photo itself
            // stays.
            holder.thumbnailView.getDisguiseIv().setVisibility(View.GONE);
        }
        holder.statusView.setText(assignmentSummary.userName);

        // For example, 5 of 5 tasks shows the finished label, while 2 of 5 shows "2/5".
        if (assignmentSummary.doneCount == assignmentSummary.totalCount)
            holder.timeView.setText(SkinFacade.getSkinString(R.string.description_ywc));
        else
            holder.timeView.setText(String.format("%d/%d", assignmentSummary.doneCount, assignmentSummary.totalCount));
        // The detail button stays hidden; its label is still set so it is ready if shown.
        holder.scoreView.setVisibility(View.GONE);
        SkinFacade.setTextViewText(holder.scoreView, R.string.button_c_kan);
    }

    @Override
    public View createView2(ViewGroup parent) {
        try {
            // Each cell keeps its TaskItemViews holder as its tag so bindView can refill it
            // without looking views up again.
            View cell = getInflater().inflate(R.layout.group_homework_status_listitem, parent, false);
            TaskItemViews views = new TaskItemViews();
            views.titleView = (TextView) cell.findViewById(R.id.homework_status_order);
            views.thumbnailView = (DisguiseImageView) cell.findViewById(R.id.homework_status_user_photo);
            views.statusView = (TextView) cell.findViewById(R.id.homework_status_username);
            views.timeView = (TextView) cell.findViewById(R.id.homework_status_progress);
            views.scoreView = (TextView) cell.findViewById(R.id.homework_show_detail);
            views.rootView = cell.findViewById(R.id.homework_show_detail_container);
            views.rootView.setVisibility(View.GONE);
            cell.setTag(views);
            return cell;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflating or wiring the cell threw.
        return null;
    }

    @Override
    public Class<?> getCellClass() {
        return TaskItemViews.class;
    }

    @Override
    public void bindView(int index, View cell, Object obj) {
        AssignmentSummary viewData = (AssignmentSummary) obj;
        // Cells whose tag is not a TaskItemViews holder are left unchanged.
        if (cell.getTag() instanceof TaskItemViews) {
            TaskItemViews holder = (TaskItemViews) cell.getTag();
            fillHolder(index, holder, viewData);
        }
    }

    @Override
    public void updateSelection(View cell, boolean selected) {}

    @Override
    public boolean onClickItem(int index, Object obj) {
        // Whether a click is handled is decided by canClickItem.
        return canClickItem(index, (AssignmentSummary) obj);
    }

    public boolean canClickItem(int index, AssignmentSummary summary) {
        // Returns false here, so no row reacts to clicks; because the method is public and not
        // final, a subclass can override it.
        return false;
    }

    @Override
    public void onRequesterData(final int page, int pageSize, final ArrayReceiver itemReceiver) {
        // Page 0 is a fresh load or a pull refresh, so numbering restarts at 1.
        if (page == 0) {
            orderCounter = 0;
        }

        // Neither page nor pageSize is sent; each request asks for the group's whole assignment
        // list.
        Services.socialNoticeService.getGroupAssignments(groupId, null, new ResponseCallback<AssignmentsResponse>() {
            @Override
            public void onFinish(AssignmentsResponse response, Exception error) {
                // The success branch runs only when ErrorToaster.handleResult accepts the
                // response; the string passed in is its load-failure message.
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.description_hqzy))) {
                    if (page == 0) {
                        // Ranking state from earlier loads is cleared before this batch is ranked.
                        rankHelper.reset();
                    }
                    ArrayList<AssignmentSummary> summaryList = new ArrayList<AssignmentSummary>();
                    if (response.assignments != null) {
                        for (int i = 0; i < response.assignments.size(); i++) {
                            AssignmentSummary item = new AssignmentSummary(response.assignments.get(i));
                            // Pre-increment numbers the first item of a fresh load as 1; three
                            // items on page 0 get 1, 2 and 3.
                            item.index = ++orderCounter;
                            summaryList.add(item);
                        }
                    }

                    // 作业排名
                    rankHelper.assignHomeworkIndexes(summaryList, new BooleanFinishListener() {
                        // The ranking's completion result is ignored; sorting continues as soon as
                        // the call returns.
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });

                    // 按照百分比排序
                    Collections.sort(summaryList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareProgress((AssignmentSummary) o1, (AssignmentSummary) o2);
                        }

                        private int compareProgress(AssignmentSummary lhs, AssignmentSummary rhs) {
                            // Ratios are in tenths of a percent using integer division: 3 of 4
                            // gives 750 and 1 of 2 gives 500, so compare returns 500 - 750 = -250
                            // and the 3/4 entry comes first; sorting is descending by completion.
                            int lhsDoneRatio = lhs.doneCount * 1000 / lhs.totalCount;
                            int rhsDoneRatio = rhs.doneCount * 1000 / rhs.totalCount;
                            // Collections.sort is stable, so entries with equal ratios keep their
                            // numbered order.
                            return rhsDoneRatio - lhsDoneRatio;
                        }
                    });

                    // 提取出我自己的作业
                    for (AssignmentSummary item: summaryList) {
                        // If several items match the current user, the last one wins.
                        if (AppGlobals.userSession.isCurrentUser(item.userId)) {
                            myHomework = item;
                        }
                    }

                    if (myHomework != null) {
                        // The user's entry is removed so it appears only in the separate column,
                        // not as a list row too.
                        summaryList.remove(myHomework);
                    }

                    // The column is rebound on each successful load so it reflects the newest
                    // data.
                    bindMyHomework();

                    // The error argument is null on success; the controller receives only the
                    // other members.
                    itemReceiver.receiveArray(summaryList, null);
                }
                else {
                    // On failure, the list is null and a ServiceResult wraps the response and
                    // exception for the controller.
                    itemReceiver.receiveArray(null, new ServiceResult(response, error));
                }
            }
        });
    }
}
