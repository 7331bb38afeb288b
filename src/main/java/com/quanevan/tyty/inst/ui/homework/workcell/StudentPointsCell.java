/*
 * A list cell showing one student's stats row: photo with an optional head decoration, name, class
 * and a task completion percentage. All lists share one reflection-based provider. inflate finds
 * the views and tags the row view with the cell, and bind passes SUserStats payloads on to
 * bindStats.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SUserStats;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import com.zhy.autolayout.AutoLinearLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StudentPointsCell extends ImageCell {
    /**
     * A single static provider shared by every list that uses this cell type.
     */
    private static CellProvider<StudentPointsCell> creator = new ReflectCellFactory<>(StudentPointsCell.class);

    public static CellProvider<StudentPointsCell> getCreator() {
        return creator;
    }

    public ImageView rankImage;
    public TextView rankText;
    public TextView nicknameText;
    public TextView classNameText;
    public TextView pointRemarkText;
    public AutoLinearLayout examineContainer;
    public DisguiseImageView userPhoto;

    public StudentPointsCell() {
        // Passes the user_head drawable resource to the ImageCell constructor.
        super(R.drawable.user_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parentView) {
        View view = inflater.inflate(R.layout.cell_list_student_points, null);
        examineContainer = view.findViewById(R.id.exmaine_container);
        userPhoto = view.findViewById(R.id.cell_list_student_points_user_photo);
        rankImage = view.findViewById(R.id.cell_list_student_points_rank_IV);
        rankText = view.findViewById(R.id.cell_list_student_points_rank_TV);
        nicknameText = view.findViewById(R.id.cell_list_student_points_nickname);
        classNameText = view.findViewById(R.id.cell_list_student_points_class_name);
        pointRemarkText = view.findViewById(R.id.cell_list_student_points_point_remark);

        // Tagging the row view with the cell lets code holding only the view get this cell back.
        view.setTag(this);

        SkinFacade.setViewBackgroundDrawable(examineContainer, R.drawable.bg_btn_press);

        ViewUtils.applyTypeface(inflater.getContext(),rankText, nicknameText, classNameText, pointRemarkText);

        return view;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void bind(int position, Object payload, boolean selected) {
        // Any other payload type leaves the previously bound content in place.
        if (payload instanceof SUserStats)
            bindStats(position, (SUserStats) payload);
    }


    public void bindStats(int index, SUserStats stats) {

        // The task counts arrive as strings; a null or non-numeric value throws
        // NumberFormatException here, before anything is bound.
        int doneCount = Integer.valueOf(stats.task.done);
        int totalCount = Integer.valueOf(stats.task.total);

        loadImage(stats.user.photourl);

        nicknameText.setText(UserNameHelper.getDisplayName(stats.user));
        if(stats != null && stats.classes != null && stats.classes.size() > 0){
            classNameText.setText(stats.getDisplayClassName());
        }else{
            classNameText.setText("");
        }

        // Integer division truncates, so 2 done of 3 gives 200/3 = 66 and shows "66%". A total of
        // zero shows "0%" rather than dividing by zero.
        pointRemarkText.setText(totalCount > 0 ? (doneCount * 100 / totalCount) + "%" : "0%");
        pointRemarkText.setText(totalCount > 0 ? (doneCount * 100 / totalCount) + "%" : "0%");

        // The head decoration is shown only for members whose user has a dress set; otherwise the
        // overlay is hidden so a reused row does not keep an earlier one.
        if(stats.user.dress != null && stats.user.isMember()){
            userPhoto.setDisguise(stats.user.dress.headPendant);
            userPhoto.getDisguiseIv().setVisibility(View.VISIBLE);
        }else{
            userPhoto.getDisguiseIv().setVisibility(View.GONE);
        }
        userPhoto.setSourceUrl(stats.user.photourl);

    }


}
