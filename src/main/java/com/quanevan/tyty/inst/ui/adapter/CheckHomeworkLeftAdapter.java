/*
 * Feeds a list view with one row per AssignmentSummary, showing a rank, the student's display name
 * and a done/total count. On construction and on each setItems call, the items are handed to a
 * RankCalculator through loadRanks, and setItems resets the calculator first. Rows reuse inflated
 * views through a holder kept in the view tag.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MultScrollView.StrokeTextView;
import com.quanevan.tyty.inst.ui.group.homework.status.AssignmentSummary;
import com.quanevan.tyty.inst.ui.group.rank.RankCalculator;

import java.util.List;

public class CheckHomeworkLeftAdapter extends BaseAdapter {

    private Context context;
    private List<AssignmentSummary> items;
    /**
     * Created once per adapter and reused across lists, with reset called before each new list is
     * passed in.
     */
    private RankCalculator rankLoader;

    public CheckHomeworkLeftAdapter(Context context, List<AssignmentSummary> items) {
        this.items = items;
        this.context = context;
        rankLoader = new RankCalculator();
        loadRanks();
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
        LeftViewHolder holder = null;

        // A recycled row already carries its LeftViewHolder in the tag, so inflation and view
        // lookups happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_check_homework_status_left, viewGroup, false);
            holder = new LeftViewHolder();

            holder.rankText = (StrokeTextView) view.findViewById(R.id.check_homework_item_rank_txt);
            holder.nameText = (StrokeTextView) view.findViewById(R.id.check_homework_item_stuName_txt);
            holder.completeText = (StrokeTextView) view.findViewById(R.id.check_homework_item_complete_txt);

            view.setTag(holder);
        } else {
            holder = (LeftViewHolder) view.getTag();
        }

        if (items != null) {
            holder.nameText.setText(UserNameHelper.getDisplayName(items.get(i).assignment.toUser));
            // Shows completed over total; for example doneCount 3 and totalCount 5 give 3/5.
            holder.completeText.setText(String.format("%d/%d", items.get(i).doneCount, items.get(i).totalCount));
        // The rank is the 1-based list position, so row 0 shows 1 and the order of the list
        // decides the ranking.
        holder.rankText.setText(String.valueOf((i + 1)));
        }

        return view;
    }

    private void loadRanks() {
        rankLoader.assignHomeworkIndexes(items, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    /**
     * Replacing the list does not refresh the view; the caller has to call notifyDataSetChanged
     * for rows to rebind.
     */
    public void setItems(List<AssignmentSummary> items) {
        this.items = items;
        rankLoader.reset();
        loadRanks();
    }

    class LeftViewHolder {
        StrokeTextView rankText;
        StrokeTextView nameText;
        StrokeTextView completeText;
    }
}
