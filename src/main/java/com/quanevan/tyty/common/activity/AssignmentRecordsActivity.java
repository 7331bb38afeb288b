/*
 * Pull-to-refresh list of assignment records for one group. The activity is the data source of a
 * PagedListLoader: loadRecords forwards each index and count to the assignment service for the
 * group named in the intent, and createCellView and bindCell render each RecordItem. Selecting an
 * item opens UserRecordActivity with the record's user and element. A recordsChanged subscription
 * is held while the activity lives and cancelled in onDestroy.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.R$drawable;
import com.quanevan.tyty.common.R$id;
import com.quanevan.tyty.common.R$layout;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.model.DataCallback;
import com.quanevan.tyty.common.model.EventSubscription;
import com.quanevan.tyty.common.model.ModelEvents;
import com.quanevan.tyty.common.model.RecordItem;
import com.quanevan.tyty.common.ui.adapter.cell.RecordCell;
import com.quanevan.tyty.common.ui.paging.PagedDataSource;
import com.quanevan.tyty.common.ui.paging.PagedListLoader;

public class AssignmentRecordsActivity extends AppBaseActivity
        implements PagedDataSource<RecordItem> {

    private String groupId;
    private PullToRefreshListView recordList;
    PagedListLoader<RecordItem, ListView> adapter;
    private EventSubscription loadTask;
    RecordItem selectedRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R$layout.activity_assignment_records);
        setTitleImage(R$drawable.ls_comment_title);

        // Null if the intent lacks the extra; the value is passed unchanged to getRecords.
        groupId = getIntent().getStringExtra("groupId");

        recordList = (PullToRefreshListView) contentView.findViewById(R$id.assign_record_list);
        adapter = new PagedListLoader<RecordItem, ListView>(this, this,
                recordList, 20);
        // Starts the first load before the event subscription below exists.
        adapter.refresh();

        // Kept so onDestroy can cancel it, since the callback holds a reference to this activity.
        loadTask = AppContext.core.eventCenter.subscribe(ModelEvents.recordsChanged, new LoadTaskCallback(this));
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        super.onDestroy();
    }

    private void openRecordDetail(RecordItem itemData) {
        Intent detailIntent = new Intent(this, UserRecordActivity.class);
        detailIntent.putExtra("SUser", itemData.user);
        detailIntent.putExtra("SElement", itemData.element);
        this.selectedRecord = itemData;

        startActivity(detailIntent);
    }

    // PagedDataSource<RecordItem>
    @Override
    public View createCellView(ViewGroup parent) {
        return RecordCell.create(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int idx, View view, RecordItem itemData) {
        // Relies on the view's tag holding a RecordCell, as every view reaching here comes from
        // createCellView.
        RecordCell cell = (RecordCell) view.getTag();
        cell.bind(itemData);
        // A fresh listener on each bind ties a recycled view to the cell it now shows.
        cell.detailButton.setOnClickListener(new CellClickListener(this, cell));
    }

    @Override
    public boolean onItemSelected(int idx, RecordItem itemData) {
        openRecordDetail(itemData);
        // Returning true marks the selection as handled.
        return true;
    }

    @Override
    public void loadRecords(int index, final int num,
                     final DataCallback<RecordItem> callback) {
        // Results reach the loader's callback through the RecordsCallback wrapper, which also
        // holds this activity.
        Services.assignmentService.getRecords(groupId, index, num, new RecordsCallback(this, callback));
    }
}
