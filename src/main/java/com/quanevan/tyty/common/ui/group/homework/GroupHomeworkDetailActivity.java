/*
 * Shows one set of task elements as a list split into a finished section and an unfinished
 * section, each headed by a title row. The rows are built once in onCreate from the TaskArray and
 * SUser extras, and every data request gets them back whole. bindView draws either a title row or
 * an element row. An element with a valid answer can be opened in UserRecordActivity by tapping
 * its row. Its check button does the same, but only shows when a user was passed. A
 * TASK_ANSWER_CHANGED message registered in onCreate refreshes the list.
 */
package com.quanevan.tyty.common.ui.group.homework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.TitleListActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupHomeworkDetailActivity extends TitleListActivity implements ListCellCallback<GroupHomeworkDetailActivity.DetailItem> {
    public static String taskArrayKey = "TaskArray";
    public static String userKey = "SUser";

    /**
     * Created in onCreate after items is built, with page size -1.
     */
    private PullListController<DetailItem, ListView> listHelper;

    private SUser user;

    /**
     * Stays an empty list with no title rows when the intent carries no TaskArray; otherwise it is
     * replaced by the linked list built in onCreate.
     */
    private List<DetailItem> items = new ArrayList<DetailItem>();

    private MessageHandle taskRequest;

    @Override
    public Class<?> getCellClass() {
        return DetailViewHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Each row holds both a section title and an element layout; bindView shows one of them.
        View view = getLayoutInflater().inflate(R.layout.group_homework_detail_listitem, parent, false);

        DetailViewHolder holder = new DetailViewHolder(this);
        holder.typeView = (ImageView) view.findViewById(R.id.homework_detail_type);
        holder.snapshotView = (ImageView) view.findViewById(R.id.homework_detail_snapshot);
        holder.nameView = (TextView) view.findViewById(R.id.homework_detail_name);
        holder.checkView = (ColorFiltImageView) view.findViewById(R.id.homework_detail_checkhomework);
        holder.itemLayout = view.findViewById(R.id.homework_detail_item_layout);
        holder.sectionTitleView = (TextView) view.findViewById(R.id.homework_detail_section_title);
        // The holder travels in the view's tag so bindView can reuse the found views when the row
        // is recycled.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onRequesterData(int pageIndex, int pageSize, ArrayReceiver<DetailItem> dataCallback) {
        // Every page request gets the whole list built in onCreate. pageIndex and pageSize are
        // ignored. The loader pages nothing (page size -1), so it asks once.
        dataCallback.receiveArray(items, null);
    }

    @Override
    public void bindView(int position, View view, DetailItem element) {
        // Views without this holder are left as they are.
        if (view.getTag() instanceof DetailViewHolder) {
            DetailViewHolder holder = (DetailViewHolder) view.getTag();
            if (element.isSectionTitle()) {
                // INVISIBLE still takes its layout space, so the hidden element layout keeps
                // sizing the title row.
                holder.itemLayout.setVisibility(View.INVISIBLE);
                holder.sectionTitleView.setVisibility(View.VISIBLE);
                // App mode "0" uses the task wording and other modes use the homework wording;
                // status 0 picks the finished title and 1 the unfinished one.
                if (AppGlobals.getAppMode().equals("0")) {
                    holder.sectionTitleView.setText(element.status == 0 ? "已完成任务" : "未完成任务");
                } else {
                    holder.sectionTitleView.setText(element.status == 0 ? "已完成作业" : "未完成作业");
                }
                // Rows are recycled, so both branches set the background; otherwise a former
                // element row would keep its column drawable as a title.
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundResource(R.drawable.ls_column);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.sectionTitleView.setVisibility(View.INVISIBLE);
                holder.typeView.setImageResource(element.typeIcon);
                AppGlobals.contentObserver.showOriginalPlain(element.snapshotUrl, holder.snapshotView);
                holder.nameView.setText(element.name);
                // The check button needs both a playable answer and a user, since the record
                // screen is sent that user.
                if (element.hasRecord() && user != null) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    // The tag is reset on every bind, so a recycled button opens the row it now
                    // shows.
                    holder.checkView.setTag(element);
                    holder.checkView.setOnClickListener(new DetailCheckClickListener(this));
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void updateSelection(View cellView, boolean isSelected) {
    }

    @Override
    public boolean onClickItem(int position, DetailItem element) {
        // Title rows and elements without a valid answer ignore the tap.
        if (element.hasRecord()) {
            startUserRecord(element);
        }
        return false;
    }

    /**
     * Row last passed to startUserRecord.
     */
    DetailItem selectedItem;

    private void startUserRecord(DetailItem item) {
        this.selectedItem = item;
        Intent intent = new Intent(this, UserRecordActivity.class);
        // The record screen reads the user under "SUser" and the element under "SElement"; user is
        // whatever the SUser extra held and may be null.
        intent.putExtra("SUser", this.user);
        intent.putExtra("SElement", item.element);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2576 refreshes the list; other results go to the base class alone.
        if (requestCode == 2576) {
            listHelper.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppGlobals.getAppMode().equals("0")) {
            setTitleImage(R.drawable.ls_tasks_detail_title);
        } else {
            setTitleImage(R.drawable.ls_tasks_detail_title);
        }

        TaskArray array = (TaskArray) getIntent().getSerializableExtra(taskArrayKey);
        List<TaskElement> elements = null;
        if (array != null) {
            elements = array.getTaskElements();
        }

        // Rows are built by adding to both ends. Start: [unfinished title]. Done elements go to
        // the front, open ones to the back, and the finished title goes to the front last.
        // Elements A done, B open, C done give [finished title, C, A, unfinished title, B].
        // Finished elements therefore come out in reverse input order.
        LinkedList<DetailItem> statusItems = new LinkedList<>();
        this.user = (SUser) getIntent().getSerializableExtra(userKey);

        statusItems.addFirst(new DetailItem(1, null)); // 未完成部分的标题
        if (elements != null) {
            for (TaskElement item : elements) {
                if (!item.isTaskDone()) {
                    statusItems.add(new DetailItem(1, item));
                } else {
                    statusItems.addFirst(new DetailItem(0, item));
                }
            }
            statusItems.addFirst(new DetailItem(0, null)); // 第一排的section
            // title
            items = statusItems;
        }

        PullToRefreshListView listView = getPullListView();
        // onRequesterData hands out the items field as it stands when asked, so items must be
        // final before the controller first requests data.
        listHelper = new PullListController<DetailItem, ListView>(this, this, listView, -1);
        listHelper.loadNextPage();

        // The returned handle is kept in taskRequest; the listener holds the activity.
        taskRequest = AppGlobals.runtimeConfig.httpClient.register(ActionTypes.TASK_ANSWER_CHANGED, new DetailTaskChangedListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One row: a section title (no element) or a task element of the finished (0) or unfinished (1)
     * section.
     */
    static class DetailItem {
        final int status;
        final TaskElement element;
        final int typeIcon;
        final String snapshotUrl;
        final String name;

        /**
         * Snapshot URL, name and icon are read once from element.task. A title row, or an element
         * whose task is null, gets null strings and icon 0.
         */
        DetailItem(int status, TaskElement element) {
            this.status = status;
            this.element = element;
            this.snapshotUrl = element != null && element.task != null ? element.task.snapShotUrl : null;
            this.name = element != null && element.task != null ? element.task.title : null;
            this.typeIcon = element != null && element.task != null ? typeIconOf(element.task.taskType) : 0;
        }

        boolean isSectionTitle() {
            return element == null;
        }

        /**
         * The element has an answer the record screen can play.
         */
        boolean hasRecord() {
            // Read live from the element, so a redraw after an answer change can show or hide the
            // check button; status and section stay as built.
            return element != null && element.isAnswerValid();
        }

        /**
         * Listen, read and spell get their own icons; any other type, including null, gets the
         * record icon.
         */
        private static int typeIconOf(eTaskType type) {
            if (type == eTaskType.listen) return R.drawable.ls_task_listen;
            if (type == eTaskType.read) return R.drawable.ls_task_read;
            if (type == eTaskType.spell) return R.drawable.ls_task_spell;
            return R.drawable.ls_task_record;
        }
    }

    /**
     * Holds the views found once in createView2 so bindView does not search the row again.
     */
    static class DetailViewHolder {
        final GroupHomeworkDetailActivity activity;
        ImageView typeView;
        ImageView snapshotView;
        TextView nameView;
        ColorFiltImageView checkView;
        View itemLayout;
        TextView sectionTitleView;

        DetailViewHolder(GroupHomeworkDetailActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The check button carries its row in the tag and opens that row's record.
     */
    static class DetailCheckClickListener implements View.OnClickListener {
        private final GroupHomeworkDetailActivity activity;

        DetailCheckClickListener(GroupHomeworkDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The tag is set to a DetailItem in bindView before this listener is attached.
            activity.startUserRecord((DetailItem) v.getTag());
        }
    }

    /**
     * A changed task answer redraws the rows.
     */
    static class DetailTaskChangedListener implements MessageListener {
        private final GroupHomeworkDetailActivity activity;

        DetailTaskChangedListener(GroupHomeworkDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onNotifyMessage(int id, Object notifyID) {
            // Requested data is again the rows built in onCreate, so rows do not move between
            // sections; only per-row drawing changes.
            activity.listHelper.refresh();
        }
    }
}
