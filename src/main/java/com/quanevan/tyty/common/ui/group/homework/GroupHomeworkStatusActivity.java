/*
 * Lists each member's progress on one shared assignment in a group. The controller asks
 * socialNoticeService for pages of the group's answer records, up to 1000 per page.
 * StatusPageCallback keeps the records of the chosen share and turns each into a row with a
 * finished/total count. Tapping a row or its detail button opens GroupHomeworkDetailActivity with
 * that member's first element and user. A HOMEWORK_CHANGED message reloads the list from its first
 * page.
 */
package com.quanevan.tyty.common.ui.group.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.AssignmentRecordsResponse;
import com.quanevan.service.social.model.SAssignmentRecord;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;

import java.util.ArrayList;
import java.util.List;

public class GroupHomeworkStatusActivity extends SplitActivityBase implements ListCellCallback<GroupHomeworkStatusActivity.StatusItem> {
    public static String groupIdKey = "GroupID";
    public static String shareIdKey = "ShareId";
    public static String workCellNameKey = "workCellName";
    /**
     * Shown as the homework name in the left layout when the extra is present.
     */
    private String workCellName;

    /**
     * Package-private so StatusChangedListener can reach it.
     */
    PullListController<StatusItem, ListView> listHelper;

    private PullToRefreshListView listView;
    private String groupId;
    private String shareId;
    private MessageHandle statusRequest;

    @Override
    public Class<?> getCellClass() {
        return StatusViewHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Any exception while inflating or finding views is printed, and null is returned in place
        // of a row.
        try {
            View view = getLayoutInflater().inflate(R.layout.group_homework_status_listitem, parent, false);

            StatusViewHolder holder = new StatusViewHolder(this);
            holder.order = (TextView) view.findViewById(R.id.homework_status_order);
            holder.userPhoto = (ImageView) view.findViewById(R.id.homework_status_user_photo);
            holder.username = (TextView) view.findViewById(R.id.homework_status_username);
            holder.progress = (TextView) view.findViewById(R.id.homework_status_progress);
            holder.showDetail = (ColorFiltImageView) view.findViewById(R.id.homework_show_detail);
            view.setTag(holder);
            return view;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver<StatusItem> dataCallback) {
        // The class's answer records, of which this share's are kept. groupId and shareId are null
        // when the activity started without extras.
        Services.socialNoticeService.getGroupAnswers(groupId, pageIndex, pageSize, false, new StatusPageCallback(shareId, dataCallback));
    }

    @Override
    public void bindView(int position, View view, StatusItem element) {
        if (view.getTag() instanceof StatusViewHolder) {
            StatusViewHolder holder = (StatusViewHolder) view.getTag();
            // The rank is the list position plus one, so the first row shows 1.
            holder.order.setText(String.format("%d", position + 1));
            AppGlobals.contentObserver.showAvatar(element.photoUrl, holder.userPhoto);
            holder.username.setText(element.userName);
            // Equal counts show the done text; this includes 0/0 for a record with no elements.
            // Otherwise 3 done of 5 shows "3/5".
            if (element.finishedCount == element.totalCount) {
                holder.progress.setText("已完成");
            } else {
                holder.progress.setText(String.format("%d/%d", element.finishedCount, element.totalCount));
            }

            // The tag is reset on each bind, so a recycled button opens the row it now shows.
            holder.showDetail.setTag(element);
            holder.showDetail.setOnClickListener(new StatusDetailClickListener(this));

        }

    }

    private void openDetail(StatusItem item) {
        // The TaskArray holds only this member's first element, so the detail screen gets that one
        // element under its section titles.
        TaskArray taskArray = new TaskArray();
        taskArray.addTaskElement(item.element);

        Intent intent = new Intent(this, GroupHomeworkDetailActivity.class);
        intent.putExtra(GroupHomeworkDetailActivity.taskArrayKey, taskArray);
        intent.putExtra(GroupHomeworkDetailActivity.userKey, item.user);

        startActivity(intent);
    }

    @Override
    public void updateSelection(View cellView, boolean isSelected) {
    }

    @Override
    public boolean onClickItem(int position, StatusItem element) {
        // A tap anywhere on the row does the same as the detail button.
        openDetail(element);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras, groupId, shareId and workCellName all stay null.
        if (bundle != null) {
            groupId = bundle.getString(groupIdKey);
            shareId = bundle.getString(shareIdKey);
            workCellName = bundle.getString(workCellNameKey);
        }

        // The list layout must be inflated into clientLayout before findViewById can find the name
        // and list views below.
        inflateLeftLayout(R.layout.fragment_homework_status_left);
        getLayoutInflater().inflate(R.layout.group_homework_status_listview, clientLayout, true);

        // A null name leaves the layout's own text in place.
        if (workCellName != null) {
            TextView status = (TextView) findViewById(R.id.homework_name);
            status.setText(workCellName);
        }
        listView = (PullToRefreshListView) findViewById(R.id.homework_status_listview);

        // Page size 1000 is passed to each getGroupAnswers call as pageSize.
        listHelper = new PullListController<StatusItem, ListView>(this, this, listView, 1000);
        listHelper.loadNextPage();

        // The handle is kept in statusRequest; the listener holds the activity.
        statusRequest = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.HOMEWORK_CHANGED, new StatusChangedListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One member's progress on the shared assignment; element is the member's task element.
     */
    static class StatusItem {
        /**
         * The member the record belongs to, passed on to the detail screen.
         */
        SUser user;
        /**
         * Wraps the record's first element with the record's assignment id; null when the record
         * has no elements.
         */
        TaskElement element;
        String photoUrl;
        String userName;
        int finishedCount;
        int totalCount;
    }

    static class StatusViewHolder {
        final GroupHomeworkStatusActivity activity;
        TextView order;
        ImageView userPhoto;
        TextView username;
        TextView progress;
        ColorFiltImageView showDetail;

        StatusViewHolder(GroupHomeworkStatusActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The detail button carries its row in the tag and opens that member's tasks.
     */
    static class StatusDetailClickListener implements View.OnClickListener {
        private final GroupHomeworkStatusActivity activity;

        StatusDetailClickListener(GroupHomeworkStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.openDetail((StatusItem) v.getTag());
        }
    }

    /**
     * One row per member record of the share (the class's other shares are left out): its first
     * element opens the detail screen, the finished count is the record's done elements out of all
     * of them.
     */
    static class StatusPageCallback implements ResponseCallback<AssignmentRecordsResponse> {
        private final String shareId;
        private final ArrayReceiver<StatusItem> receiver;

        StatusPageCallback(String shareId, ArrayReceiver<StatusItem> receiver) {
            this.shareId = shareId;
            this.receiver = receiver;
        }

        @Override
        public void onFinish(AssignmentRecordsResponse response, Exception e) {
            List<StatusItem> items = new ArrayList<>();
            // An error, a non-zero code or a missing record list gives an empty page, but the
            // receiver is still called with the response and error.
            if (e == null && response != null && response.code == 0 && response.assignmentRecords != null) {
                for (SAssignmentRecord record : response.assignmentRecords) {
                    // A null shareId keeps every record of the group; otherwise only records whose
                    // assignmentId equals it.
                    if (shareId != null && !shareId.equals(record.assignmentId)) {
                        continue;
                    }
                    StatusItem item = new StatusItem();
                    item.user = record.user;
                    item.photoUrl = record.user != null ? record.user.photourl : null;
                    item.userName = UserNameHelper.getDisplayName(record.user);
                    if (record.elements != null) {
                        for (SElement element : record.elements) {
                            // Only the first element is wrapped; the rest are only counted.
                            if (item.element == null) {
                                item.element = new TaskElement(element, record.assignmentId);
                            }
                            // Elements done, open, done give finishedCount 2 and totalCount 3,
                            // shown as "2/3".
                            item.finishedCount += element.isDone() ? 1 : 0;
                        }
                        // With a null element list both counts stay 0, which bindView shows as
                        // done.
                        item.totalCount = record.elements.size();
                    }
                    items.add(item);
                }
            }
            receiver.receiveArray(items, new ServiceResult(response, e));
        }
    }

    /**
     * A homework change reloads the list from its first page.
     */
    static class StatusChangedListener implements MessageListener {
        private final GroupHomeworkStatusActivity activity;

        StatusChangedListener(GroupHomeworkStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNotifyMessage(int id, Object notifyID) {
            // Unlike a plain refresh, this starts again from the first page.
            activity.listHelper.refreshFromStart();
        }
    }
}
