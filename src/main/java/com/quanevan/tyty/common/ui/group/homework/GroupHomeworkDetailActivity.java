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
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.DataCallback;
import com.quanevan.tyty.common.model.EventSubscription;
import com.quanevan.tyty.common.model.ModelEvents;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.ui.base.PagedDataSource;
import com.quanevan.tyty.common.ui.base.PagedListLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One user's task elements, split into a finished section and an unfinished section. This activity
 * is its own data source and serves an in-memory list.
 */
public class GroupHomeworkDetailActivity extends TitleListActivity implements PagedDataSource<DetailItem> {
    public static String taskArrayKey = "TaskArray";
    public static String userKey = "SUser";

    private PagedListLoader<DetailItem, ListView> listHelper;

    private SUser user;

    private List<DetailItem> items = new ArrayList<DetailItem>();

    private EventSubscription taskRequest;

    @Override
    public View createView(ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.homework_detail_listitem, parent, false);

        DetailViewHolder holder = new DetailViewHolder(this);
        holder.typeView = (ImageView) view.findViewById(R.id.homework_detail_type);
        holder.snapshotView = (ImageView) view.findViewById(R.id.homework_detail_snapshot);
        holder.nameView = (TextView) view.findViewById(R.id.homework_detail_name);
        holder.checkView = (ColorFiltImageView) view.findViewById(R.id.homework_detail_checkhomework);
        holder.itemLayout = view.findViewById(R.id.homework_detail_item_layout);
        holder.sectionTitleView = (TextView) view.findViewById(R.id.homework_detail_section_title);
        view.setTag(holder);
        return view;
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, DataCallback<DetailItem> dataCallback) {
        // Every page request gets the whole list built in onCreate. pageIndex and pageSize are
        // ignored. The loader's page size of 1000 keeps it to one page.
        dataCallback.onLoaded(items, null);
    }

    @Override
    public void bindView(int position, View view, DetailItem element) {
        if (view.getTag() instanceof DetailViewHolder) {
            DetailViewHolder holder = (DetailViewHolder) view.getTag();
            // Section titles reuse the item layout. INVISIBLE hides the item part but keeps its
            // layout space.
            if (element.isSectionTitle()) {
                holder.itemLayout.setVisibility(View.INVISIBLE);
                holder.sectionTitleView.setVisibility(View.VISIBLE);
                // Role "0" uses the "task" wording and other roles use "homework". Status 0 heads
                // the finished section and 1 the unfinished one.
                if (AppContext.config.role.equals("0")) {
                    holder.sectionTitleView.setText(element.status == 0 ? "已完成任务" : "未完成任务");
                } else {
                    holder.sectionTitleView.setText(element.status == 0 ? "已完成作业" : "未完成作业");
                }
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundResource(R.drawable.ls_column);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.sectionTitleView.setVisibility(View.INVISIBLE);
                holder.typeView.setImageResource(element.typeIcon);
                AppContext.ImageLoader.displayImage(element.snapshotUrl, holder.snapshotView);
                holder.nameView.setText(element.name);
                // The check button shows only when a user was passed in, because the record screen
                // is opened for that user.
                if (element.hasRecord() && user != null) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setTag(element);
                    holder.checkView.setOnClickListener(new DetailCheckClickListener(this));
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onItemClick(int position, DetailItem element) {
        if (element.hasRecord()) {
            startUserRecord(element);
        }
        return false;
    }

    DetailItem selectedItem;

    /**
     * Sends the user under "SUser" and the task element under "SElement".
     */
    private void startUserRecord(DetailItem item) {
        this.selectedItem = item;
        Intent intent = new Intent(this, UserRecordActivity.class);
        intent.putExtra("SUser", this.user);
        intent.putExtra("SElement", item.element);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2576) {
            // A refresh calls loadPage again, which returns the same items list, so only changes
            // to those item objects show.
            listHelper.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppContext.config.role.equals("0")) {
            setTitleImage(R.drawable.ls_tasks_detail_title);
        } else {
            setTitleImage(R.drawable.ls_tasks_detail_title);
        }

        TaskArray array = (TaskArray) getIntent().getSerializableExtra(taskArrayKey);
        List<TaskElement> elements = null;
        if (array != null) {
            elements = array.getElements();
        }

        // Build order: the unfinished title goes first. Unfinished elements are appended; finished
        // ones are pushed to the front. The finished title is pushed last. Input A(done), B(open),
        // C(done) gives [finished title, C, A, unfinished title, B].
        LinkedList<DetailItem> statusItems = new LinkedList<>();
        this.user = (SUser) getIntent().getSerializableExtra(userKey);

        statusItems.addFirst(new DetailItem(1, null)); // 未完成部分的标题
        // With no elements, items stays the empty list and the unfinished title is dropped.
        if (elements != null) {
            for (TaskElement item : elements) {
                if (!item.isFinished()) {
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
        listHelper = new PagedListLoader<DetailItem, ListView>(this, this, listView, 1000);
        listHelper.load();

        taskRequest = AppContext.config.eventBus.subscribe(ModelEvents.taskChanged, new DetailTaskChangedListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
