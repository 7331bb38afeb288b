/*
 * A row cell for a ranked list of SSummaries records. inflate looks up the order, photo, name,
 * points and detail views, skins the detail button and the divider, and tags the root with this
 * same instance. bind ignores anything that is not an SSummaries. Otherwise it fills the row,
 * numbering it from the list position.
 */
package com.quanevan.tyty.inst.ui.prize.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SSummaries;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

import solid.ren.skinlibrary.apply.SkinFacade;

public class AllTeacherPointsCell extends ImageCell{

    /**
     * A single reflective factory for this class, shared by every caller through getFactory.
     */
    private static CellProvider<AllTeacherPointsCell> FACTORY = new ReflectCellFactory<>(AllTeacherPointsCell.class);

    public static CellProvider<AllTeacherPointsCell> getFactory() {
        return FACTORY;
    }

    public View lineView;

    public AllTeacherPointsCell() {
        // Passes R.drawable.ls_head to the ImageCell constructor.
        super(R.drawable.ls_head);
    }

    //序号
    public TextView orderText;
    //教师姓名
    public TextView nameText;
    //教师积分
    public TextView pointsText;
    //详情
    public ColorFiltButton detailButton;


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without a parent, so layout params from the XML root are not applied against
        // the list.
        View convertView = inflater.inflate(R.layout.cell_list_all_teacher_points,null);
        orderText = convertView.findViewById(R.id.cell_list_all_teacher_points_order);
        circleImageView = convertView.findViewById(R.id.cell_list_all_teacher_points_user_photo);
        nameText = convertView.findViewById(R.id.cell_list_all_teacher_points_nickname);
        pointsText = convertView.findViewById(R.id.cell_list_all_teacher_points_points);
        detailButton = convertView.findViewById(R.id.cell_list_all_teacher_points_show_detail);
        detailButton.setText(SkinFacade.getSkinString(R.string.button_c_kan));
        lineView=convertView.findViewById(R.id.container_line);
        SkinFacade.setViewBackground(lineView, R.drawable.bg_btn_press);
        // This instance's own fields are filled here, so the tag is the same object that bind
        // later runs on.
        convertView.setTag(this);
        ViewUtils.applyTypeface(inflater.getContext(),orderText,nameText,pointsText);
        return convertView;
    }

    @Override
    public void bind(int position, Object data, boolean isFocus) {
        if (data instanceof SSummaries){

            bindSummary(position,(SSummaries)data);
        }
    }

    /**
     * The order text is position plus one, so position 0 shows "1". Points print assignedPoint
     * with %d.
     */
    private void bindSummary(int position,SSummaries summaries) {


        // 序号
        orderText.setText(String.format("%d",position+1));

        //积分
        pointsText.setText(String.format("%d",summaries.assignedPoint));

        // A row without a user is still drawn. Order and points are already set above, and the
        // name becomes "---".
        if (summaries.user == null) {
            loadImage(null);
            nameText.setText("---");
        } else {
            // 名字和头像
            loadImage(summaries.user.photourl);
            nameText.setText(UserNameHelper.getDisplayName(summaries.user));
        }

    }


}
