/*
 * A row cell for SUserAchieve entries in a student points list. inflate looks up the photo, rank,
 * name, class and remark views, skins the container and tags the root with this instance. bind
 * fills the row only for SUserAchieve data. It always shows the rank text and hides the rank
 * image. It adds a head pendant to the photo only for members who have a dress.
 */
package com.quanevan.tyty.inst.ui.prize.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SUserAchieve;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StudentPointsCell extends ImageCell {


    /**
     * A single reflective factory for this class, returned by getFactory.
     */
    private static com.quanevan.tyty.common.ui.adapter.cell.CellProvider<StudentPointsCell> factory = new com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory<>(StudentPointsCell.class);
    public static com.quanevan.tyty.common.ui.adapter.cell.CellProvider<StudentPointsCell> getFactory() {
        return factory;
    }

    public ImageView rankImage;
    public TextView rankText;
    public TextView nicknameText;
    public TextView classText;
    public TextView remarkText;
    public View container;
    public DisguiseImageView photo;

    /**
     * Passes R.drawable.user_head to the ImageCell constructor.
     */
    public StudentPointsCell() {super(R.drawable.user_head); }

    @Override
    public void setSelected(boolean selected) {
        // Only defers to ImageCell and adds no selection styling of its own.
        super.setSelected(selected);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // No parent is passed, so the root's XML layout params are not applied.
        View convertView = inflater.inflate(R.layout.cell_list_student_points, null);
        photo = convertView.findViewById(R.id.cell_list_student_points_user_photo);
        rankImage = convertView.findViewById(R.id.cell_list_student_points_rank_IV);
        rankText = convertView.findViewById(R.id.cell_list_student_points_rank_TV);
        nicknameText = convertView.findViewById(R.id.cell_list_student_points_nickname);
        classText = convertView.findViewById(R.id.cell_list_student_points_class_name);
        remarkText = convertView.findViewById(R.id.cell_list_student_points_point_remark);
        container = convertView.findViewById(R.id.exmaine_container);
        SkinFacade.setViewBackground(container, R.drawable.bg_btn_press);
        convertView.setTag(this);
        ViewUtils.applyTypeface(inflater.getContext(),rankText,nicknameText,classText,remarkText);
        return convertView;
    }



    @Override
    public void bind(int position, Object data, boolean isFocus) {

        if (data instanceof SUserAchieve) {

            bindAchieve(position,(SUserAchieve) data);
        }
    }

    /**
     * Requires achieve.user to be non-null, since every user field below is read through it.
     */
    public void bindAchieve(int position, SUserAchieve achieve) {

        // The rank text is forced visible and the rank image set to GONE on every bind.
        rankText.setVisibility(View.VISIBLE);
        rankImage.setVisibility(View.GONE);


        // The pendant is set only when the user has a dress and isMember() is true. The else
        // branch hides it, so a reused row does not keep an earlier pendant.
        if(null != achieve.user.dress && achieve.user.isMember()){
            photo.setDisguise(achieve.user.dress.headPendant);
            photo.getDisguiseIv().setVisibility(View.VISIBLE);
        }else {
            photo.getDisguiseIv().setVisibility(View.GONE);
        }

        // The photo URL, name, class and remark are set on every bind, whatever the membership.
        photo.setSourceUrl(achieve.user.photourl);
        nicknameText.setText(UserNameHelper.getDisplayName(achieve.user));
        classText.setText(achieve.getDisplayClassName());
        remarkText.setText(achieve.getPointRemark());
    }
}
