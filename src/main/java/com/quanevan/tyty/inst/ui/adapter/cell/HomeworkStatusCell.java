/*
 * Shows one member's homework completion row: rank, photo with an optional head pendant, name and
 * progress. Unlike the other cells here, inflate stores the looked-up views on this instance
 * itself and tags the view with it, so one instance owns one row. bind then fills that row from an
 * AssignmentEntry.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.group.homework.AssignmentEntry;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 成员作业的完成情况
 */
public class HomeworkStatusCell extends ImageCell {
    private static CellProvider<HomeworkStatusCell> factory = new ReflectCellFactory<>(HomeworkStatusCell.class);

    public static CellProvider<HomeworkStatusCell> getFactory(){
        return factory;
    }

    public View         rootView;
    public TextView     orderView;
    public TextView     usernameView;
    public TextView     progressView;
    public View         detailContainer;
    public TextView     detailView;
    public DisguiseImageView        photoView;

    public HomeworkStatusCell() {
        // The user head drawable is handed to ImageCell as the default image.
        super(R.drawable.user_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Any exception during inflation or view lookup is printed and turns into a null return,
        // so callers must handle a null view.
        try {
            View view = inflater.inflate(R.layout.group_homework_status_item, parent, false);
            this.rootView = view;

            this.orderView = (TextView) view.findViewById(R.id.homework_status_order);
            this.photoView = (DisguiseImageView) view.findViewById(R.id.homework_status_user_photo);
            this.usernameView = (TextView) view.findViewById(R.id.homework_status_username);
            this.progressView = (TextView) view.findViewById(R.id.homework_status_progress);
            this.detailContainer = view.findViewById(R.id.homework_show_detail_container);
            // The detail container starts hidden, and nothing in this class shows it again.
            this.detailContainer.setVisibility(View.GONE);
            this.detailView = (TextView) view.findViewById(R.id.homework_show_detail);
            ViewUtils.applyTypeface(inflater.getContext(), this.orderView, this.usernameView, this.progressView);

            view.setTag(this);

            return  view;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void bind(int position, Object dataItem, boolean fling) {
        if (dataItem instanceof AssignmentEntry){
            bindHomework(position, (AssignmentEntry)dataItem);
        }
    }


    private void bindHomework(int position, AssignmentEntry entry){
        // Rank is printed as a plain decimal; for example, rank 7 gives "7".
        orderView.setText(String.format("%d", entry.rank));
        photoView.setSourceUrl(entry.userPhotoUrl);
        // The pendant is applied only when assignment, toUser and dress are all non-null and
        // toUser is a member. If any link in that chain is missing, the pendant view is hidden
        // instead.
        if(entry.assignment!=null && entry.assignment.toUser!=null && entry.assignment.toUser.isMember() && entry.assignment.toUser.dress!=null ){
            photoView.setDisguise(entry.assignment.toUser.dress.headPendant);
        } else {
            photoView.getDisguiseIv().setVisibility(View.GONE);
        }
        usernameView.setText(entry.userName);
        // Equal counts show the completed string, for example 4 of 4; otherwise the fraction is
        // shown, so doneCount 2 and totalCount 5 give "2/5". Counts of 0 and 0 also count as
        // completed.
        if (entry.doneCount == entry.totalCount){
            progressView.setText(SkinFacade.getSkinString(R.string.description_ywc));
        }
        else {
            progressView.setText(String.format("%d/%d", entry.doneCount, entry.totalCount));
        }
        // The entry rides on detailView's tag, so code holding that view can get back the bound
        // entry.
        detailView.setTag(entry);
    }
}
