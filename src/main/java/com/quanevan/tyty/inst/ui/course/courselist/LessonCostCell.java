/*
 * Builds and fills one row of the lesson cost list: student name, total, consumed and remaining
 * lesson counts. Inflate lays the columns out with CellBuilder and tags the row with this holder.
 * Users with manage permission get a spacer, a narrower total column and an edit icon in place of
 * the single total column. Bind writes the values of an SUserPeriod, rounded to two decimals.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.manage.ManageRoleCheck;

import java.math.BigDecimal;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 消课列表cell
 */
public class LessonCostCell implements AdapterCell {
    /**
     * Weights for the name, total, consumed and remaining columns; the list page reuses them for
     * its header.
     */
    private static final int[] COLUMN_WEIGHTS = new int[]{7, 8, 8, 7};

    public TextView userNameView;
    public TextView totalView;
    public TextView consumedView;
    public TextView surplusView;
    /**
     * Created only with manage permission and null otherwise, so callers check the same permission
     * before touching it.
     */
    public ImageView editView;

    public static int[] getColumnWeights() {
        return COLUMN_WEIGHTS;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());

        userNameView = builder.addTextCell(getColumnWeights()[0]);
        if (ManageRoleCheck.hasManagePermission()) {
            int w = getColumnWeights()[2];
            // Spacer 2, total 4 and edit icon 2 add up to 8, the same weight as the plain total
            // column.
            builder.addTextCell(2);//空格
            totalView = builder.addTextCell(4);
            editView = builder.addCircleButtonCell(2, R.drawable.ls_class_management_edit);
        } else {
            totalView = builder.addTextCell(getColumnWeights()[1]);
        }
        consumedView = builder.addTextCell(getColumnWeights()[2]);
        surplusView = builder.addTextCell(getColumnWeights()[3]);

        builder.getView().setTag(this);
        SkinFacade.setViewBackground(builder.getView(), R.drawable.bg_btn_press);

        return builder.getView();
    }

    @Override
    public void bind(int position, Object data, boolean isChecked) {
        if (data instanceof SUserPeriod) {
            SUserPeriod userPeriod = (SUserPeriod) data;

            userNameView.setText(UserNameHelper.getDisplayName(userPeriod.user));
            totalView.setFilters(NumberInputUtils.createDecimalFilters());
            surplusView.setFilters(NumberInputUtils.createDecimalFilters());
            consumedView.setFilters(NumberInputUtils.createDecimalFilters());

            // Rounds half up to two decimals, e.g. 3.456 shows as 3.46 and 5 as 5.00; a null
            // consuming, total or available value throws NullPointerException here.
            consumedView.setText(String.valueOf(userPeriod.consuming.setScale(2, BigDecimal.ROUND_HALF_UP)));
            totalView.setText(String.valueOf(userPeriod.total.setScale(2, BigDecimal.ROUND_HALF_UP)));
            surplusView.setText(String.valueOf(userPeriod.available.setScale(2, BigDecimal.ROUND_HALF_UP)));
            // The color is reapplied on every bind, like the text and filters.
            surplusView.setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));
        }
    }

    @Override
    public void setSelected(boolean selected) {

    }

}
