/*
 * Lays out one pending-assignment row as six weighted columns: a clock sign, a title, a student
 * name, a date range, a status and an action button. inflate adds the columns through CellBuilder
 * in the order of columnWeights and keeps the widgets on this instance. bind forwards
 * SShareAssignment data to bindAssignment, which fills the text, shows the action button and
 * toggles the sign by workcell type.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

/**
 *
 * 待做作业
 */

public class ShareAssignmentCell implements AdapterCell
{
    /**
     * Relative widths indexed in column order, sign first and action last. The total is 24.9, so
     * the sign column gets 0.9/24.9, under 4% of the width.
     */
    private static final float[] columnWeights = new float[] { 0.9f, 6.0f, 6.0f, 6.0f, 3.0f, 3.0f };

    /**
     * Returns the array itself, not a copy.
     */
    public static float[] getColumnWeights()
    {
        return columnWeights;
    }


    public static CellProvider<ShareAssignmentCell> getFactory()
    {
        return factory;
    }

    private static CellProvider<ShareAssignmentCell> factory = new ReflectCellFactory<>(ShareAssignmentCell.class);


    public TextView     titleView;
    public TextView     nameView;
    public ImageView signView;
    public TextView     dateView;
    public TextView     statusView;
    public ColorFiltButton actionButton;


    public ShareAssignmentCell(){

    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container)
    {

        CellBuilder builder = new CellBuilder(container.getContext());
        builder.setMarginEnabled(false);

        // The sign image is 40 by 40, scaled to the screen layout.
        signView = builder.addRoundImageCell(getColumnWeights()[0] , AppGlobals.runtimeConfig.screenLayout.scaleX(40), AppGlobals.runtimeConfig.screenLayout.scaleY(40), 1);
        signView.setBackgroundResource(R.drawable.ls_clock_sign);

        //作业标题
        titleView = builder.addTextCellWithLines(getColumnWeights()[1], 2);
        //学生名字
        nameView = builder.addTextCellWithLines(getColumnWeights()[2], 2);
        //作业日期
        dateView = builder.addTextCellWithLines(getColumnWeights()[3], 2);
        statusView = builder.addTextCell(getColumnWeights()[4]);
        //动作
        actionButton = builder.addButtonCell(getColumnWeights()[5], R.string.button_c_zuo);

        // Tagged so a recycled row can find this cell; padding is cleared so the columns span the
        // full row.
        builder.getView().setTag(this);
        builder.getView().setPadding(0, 0, 0, 0);

        return builder.getView();
    }

    @Override
    public void bind(int index, Object data, boolean selected)
    {
        if (data instanceof SShareAssignment)
        {
            bindAssignment((SShareAssignment) data, true);
        }
    }

    public void bindAssignment(SShareAssignment homework, boolean canOperate)
    {
        titleView.setText(homework.title);
        nameView.setText(homework.name);

        String start = DateTimeUtils.dayFormatter.formatShortDateDefault(homework.startDate);
        String end = DateTimeUtils.dayFormatter.formatShortDateDefault(homework.endDate);
        // As in the group cell, a missing end date leaves only the start; otherwise the text reads
        // "start - end".
        if (end != null && !end.equals("")) {
            dateView.setText(String.format("%s - %s", start, end));
        } else {
            dateView.setText(String.format("%s", start));
        }

        String status = homework.getWorkcellStatus();
        statusView.setText(status);


        // The button is made visible on every bind and carries the assignment in its tag for click
        // handling.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setTag(homework);

        // Plan-type assignments hide the clock sign and collapse its space; all other types show
        // it.
        if(homework.workcellType == eWorkcellType.plan)
        {
            signView.setVisibility(View.GONE);
        }else
        {
            signView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setSelected(boolean selected)
    {

    }
}
