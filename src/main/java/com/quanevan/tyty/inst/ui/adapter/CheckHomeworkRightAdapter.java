/*
 * Feeds a list view in which each row is a horizontal RecyclerView of one assignment's elements
 * for one student. The RecyclerView is built in code and added as the first child of the row's
 * container when the row is inflated. Binding then either creates a
 * CheckTaskRightItemRecyclerAdapter for it or refreshes the existing one with the row's elements,
 * user, assignment id and the current result callback.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.status.AssignmentSummary;

import java.util.List;

public class CheckHomeworkRightAdapter extends BaseAdapter {

    private List<AssignmentSummary> items;
    private BaseActivity activity;
    /**
     * Handed to each inner adapter at bind time, so a listener set later reaches only rows bound
     * after that.
     */
    private ActivityResultDispatcher.ResultCallback listener;

    public CheckHomeworkRightAdapter(BaseActivity activity, List<AssignmentSummary> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }


    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        RightViewHolder holder = null;
        Log.i("CheckHomeworkRight", "position=" + i);
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.cell_check_homework_status_right, viewGroup, false);
            holder = new RightViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.cell_check_homework_right_main_container);

            // Built in code rather than from the layout; getView finds it again as child 0 of the
            // container, so nothing else may be added to the container before it.
            RecyclerView recyclerView = new RecyclerView(activity);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            holder.container.addView(recyclerView);

            view.setTag(holder);
        } else {
            holder = (RightViewHolder) view.getTag();
        }

        View childView = holder.container.getChildAt(0);
        if (childView != null) {
            RecyclerView recyclerView = (RecyclerView) childView;
            // A recycled row keeps its inner adapter, so only its data, id and callback are
            // swapped and the adapter redrawn, instead of building a new adapter on each bind.
            if (recyclerView.getAdapter() != null) {
                CheckTaskRightItemRecyclerAdapter adapter = (CheckTaskRightItemRecyclerAdapter) recyclerView.getAdapter();
                adapter.updateData(items.get(i).assignment.elements, items.get(i).assignment.toUser);
                adapter.setHomeworkId(items.get(i).assignment.assignmentId);
                adapter.setCallback(listener);
                adapter.notifyDataSetChanged();
            } else {
                // First bind of a fresh row: the adapter is created already holding the data and
                // then attached, so no notify call is needed here.
                CheckTaskRightItemRecyclerAdapter adapter = new CheckTaskRightItemRecyclerAdapter(activity, items.get(i).assignment.elements, items.get(i).assignment.toUser);
                adapter.setHomeworkId(items.get(i).assignment.assignmentId);
                adapter.setCallback(listener);
                recyclerView.setAdapter(adapter);
            }
        }

        return view;
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged, after which rows
     * rebind against the new list.
     */
    public void setItems(List<AssignmentSummary> items) {
        this.items = items;
    }

    public void setListener(ActivityResultDispatcher.ResultCallback listener) {
        this.listener = listener;
    }

    class RightViewHolder {
        LinearLayout container;
    }
}
