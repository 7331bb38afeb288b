/*
 * A row cell for point-record entries whose sign, colors and column weights depend on a point type
 * held in a static field. factoryFor stores that type and returns one shared reflective factory.
 * As a result, every PointRecordCell, including rows that were already inflated, reads whichever
 * type was set last. inflate looks up the row's text views and tags the root with this instance.
 * bind fills the views only for PointRecordResponse.PointRecordList data, then reapplies the
 * layout weights for the type.
 */
package com.quanevan.tyty.inst.ui.prize.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.course.PointRecordResponse;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PointRecordCell implements AdapterCell {


    private static com.quanevan.tyty.common.ui.adapter.cell.CellProvider<PointRecordCell> factory = new com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory<>(PointRecordCell.class);

    /**
     * Static and shared by all instances, and null until factoryFor or setPointType runs. A null
     * type takes the minus branch in bind but gets the plus weights in applyLayout.
     */
    private static ePointType pointType;

    /**
     * Sets the static type as a side effect, then returns the same factory on every call.
     */
    public static com.quanevan.tyty.common.ui.adapter.cell.CellProvider<PointRecordCell> factoryFor(ePointType type) {
        setPointType(type);
        return factory;
    }

    //积分
    public TextView pointsText;
    //标题
    public TextView titleText;
    //标号
    public TextView numberText;
    //时间
    public TextView timeText;
    public TextView remarkText;
    public View container;


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with no parent, so the root's XML layout params are not applied here.
        View convertView = inflater.inflate(R.layout.cell_list_student_points_record, null);
        pointsText = convertView.findViewById(R.id.cell_list_student_points_record_points);
        titleText =  convertView.findViewById(R.id.cell_list_student_points_record_title);
        numberText = convertView.findViewById(R.id.cell_list_student_points_record_number);
        timeText = convertView.findViewById(R.id.cell_list_student_points_record_time);
        remarkText = convertView.findViewById(R.id.cell_list_student_points_record_remark);
        container = convertView.findViewById(R.id.cell_list_student_points_record_container);
        SkinFacade.setViewBackground(container, R.drawable.bg_btn_press);
        convertView.setTag(this);
        ViewUtils.applyTypeface(inflater.getContext(),pointsText,titleText,numberText,timeText,remarkText);
        return convertView;
    }

    @Override
    public void bind(int position, Object data, boolean isFocus) {

        if (data instanceof PointRecordResponse.PointRecordList) {

            PointRecordResponse.PointRecordList point = (PointRecordResponse.PointRecordList) data;
            // Plus records show "+" in the good color with a visible remark. Any other type shows
            // "-" in the stress color and removes the remark with GONE. For example, getPoints
            // returning 5 renders "+5" or "-5".
            if(getPointType()==ePointType.plus){
                pointsText.setText(String.format("+%s", point.getPoints()));
                pointsText.setTextColor(SkinFacade.getSkinColorId(R.color.text_warming_good));
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(point.getRemark());
            }else {
                pointsText.setText(String.format("-%s",point.getPoints()));
                pointsText.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
                remarkText.setVisibility(View.GONE);
            }
            titleText.setText(point.getPathWay());
            timeText.setText(point.getRecordDate());
            // Weights are set on each bind, after the texts, from whatever static type is current
            // at that moment.
            applyLayout(getPointType());
        }

    }

    @Override
    public void setSelected(boolean selected) {

    }

    /**
     * Assumes the view's parent is a LinearLayout, because the cast would throw otherwise. Passing
     * the params back through setLayoutParams makes the new weight take effect.
     */
    private void setWeight(TextView view, int weight) {
        LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        pLayoutParams.weight = weight;
        view.setLayoutParams(pLayoutParams);
    }

    /**
     * Minus rows split the weighted space 5:17:7 across points, title and time, so points gets 5
     * of 29 parts. Other types use 180:180:220:450, which adds the remark column for a total of
     * 1030 parts.
     */
    private void applyLayout(ePointType pointType) {


        if (ePointType.minus == pointType) {
            setWeight(pointsText, 5);
            setWeight(titleText, 17);
            setWeight(timeText, 7);
        } else {
            setWeight(pointsText, 180);
            setWeight(titleText, 180);
            setWeight(timeText, 220);
            setWeight(remarkText, 450);
        }

    }


    public static ePointType getPointType() {
        return pointType;
    }

    public static void setPointType(ePointType pointType) {
        PointRecordCell.pointType = pointType;
    }
}
