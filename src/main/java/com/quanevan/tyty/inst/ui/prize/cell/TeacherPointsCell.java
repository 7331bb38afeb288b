/*
 * A row cell for STeacherPoint entries. inflate looks up the photo, name, points, time, remark and
 * edit views and tags the root with this instance. bind fills the views only when the data is an
 * STeacherPoint. bindPoint reads the student fields and the point's own values, routing the texts
 * through two small setText overloads.
 */
package com.quanevan.tyty.inst.ui.prize.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.STeacherPoint;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;

public class TeacherPointsCell extends ImageCell {


    /**
     * A single reflective factory for this class, returned by getFactory.
     */
    private static com.quanevan.tyty.common.ui.adapter.cell.CellProvider<TeacherPointsCell> factory = new com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory<>(TeacherPointsCell.class);

    public static com.quanevan.tyty.common.ui.adapter.cell.CellProvider<TeacherPointsCell> getFactory() {
        return factory;
    }

    public DisguiseImageView photo;
    public TextView nicknameText;
    public ColorFiltImageView editButton;
    public TextView pointsText;
    public TextView timeText;
    public TextView remarkText;

    public TeacherPointsCell(){
        // Passes R.drawable.user_head to the ImageCell constructor.
        super(R.drawable.user_head);
    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        View convertView = inflater.inflate(R.layout.cell_list_teacher_points,null);
        photo = convertView.findViewById(R.id.cell_list_teacher_points_user_photo);
        nicknameText = convertView.findViewById(R.id.cell_list_teacher_points_nickname);
        pointsText = convertView.findViewById(R.id.cell_list_teacher_points_points);
        timeText = convertView.findViewById(R.id.cell_list_teacher_points_time);
        remarkText = convertView.findViewById(R.id.cell_list_teacher_points_remark_tv);
        editButton = convertView.findViewById(R.id.cell_list_teacher_points_edit_remark);
        // The tag is this instance, whose fields were just filled, so bind can run on the object
        // taken from the tag.
        convertView.setTag(this);
        ViewUtils.applyTypeface(inflater.getContext(),nicknameText,pointsText,timeText,remarkText);
        return convertView;
    }

    @Override
    public void bind(int position, Object data, boolean isFocus) {

        if(data instanceof STeacherPoint){

            bindPoint((STeacherPoint)data);
        }
    }

    private void setText(TextView view, String text) {
        view.setText(text);
    }

    /**
     * The int overload converts with String.valueOf, so 15 becomes "15".
     */
    private void setText(TextView view, int number) {
        view.setText(String.valueOf(number));
    }

    /**
     * Requires point.student to be non-null, since the photo, pendant and name all read from it.
     */
    public void bindPoint(STeacherPoint point) {
        photo.setSourceUrl(point.student.photourl);
        // The pendant is set only for members who have a dress; otherwise it is hidden.
        if(null != point.student.dress && point.student.isMember()){
            photo.setDisguise(point.student.dress.headPendant);
        }else {
            photo.getDisguiseIv().setVisibility(View.GONE);
        }

        setText(nicknameText, UserNameHelper.getDisplayName(point.student));
        // The points value goes through the int overload rather than being set as a raw int.
        setText(pointsText,point.points);
        // point.date is formatted as a short date by DateTimeUtils.dayFormatter before display.
        setText(timeText,DateTimeUtils.dayFormatter.formatShortDateDefault(point.date));
        // The comment text goes to the remark view unchanged.
        setText(remarkText,point.comment);
    }




}
