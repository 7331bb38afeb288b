/*
 * Builds and fills one list row for a shared homework (SShare): a title, a date range, a serial
 * marker, an operate button and either a status-view button or a status text. inflate delegates to
 * the static inflate4, which inflates the layout, wires the widgets onto a fresh GroupHomeworkCell
 * and stores that instance as the root view's tag. bind then forwards SShare data to bindShare.
 * Teacher mode decides at inflation whether the row shows the status button or the status text.
 * bindShare reads the same flag to decide which of the two it fills, so both steps assume the mode
 * does not change between them.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupHomeworkCell extends CellBase
{
    /**
     * One shared reflection-based provider serves every list that shows this cell type, and
     * getFactory hands it out.
     */
    private static CellProvider<GroupHomeworkCell> factory = new ReflectCellFactory<>(GroupHomeworkCell.class);

    public static CellProvider<GroupHomeworkCell> getFactory()
    {
        return factory;
    }

    public TextView     titleView;
    public TextView     dateView;
    public ColorFiltButton operateButton;
    public RelativeLayout operateLayout;
    public TextView     viewStatusButton;
    public TextView     viewStatusText;
    public ImageView   serialFlag;

    public GroupHomeworkCell()
    {

    }

    /**
     * Returns null if inflation throws, so callers must handle a missing row. The widgets are
     * wired onto a new instance rather than the receiver, so the receiver's view fields stay null
     * and binding must go through the cell found in the root view's tag.
     */
    public static View inflate4(LayoutInflater inflater, ViewGroup container)
    {
        View rootView;

        try
        {
            rootView = inflater.inflate(R.layout.group_homework_listitem, container, false);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }


        GroupHomeworkCell instance = new GroupHomeworkCell();

        instance.serialFlag = (ImageView) rootView.findViewById(R.id.serial_flag);
        instance.titleView = (TextView) rootView.findViewById(R.id.homework_title);
        instance.dateView = (TextView) rootView.findViewById(R.id.homework_start_end_date);
        instance.operateButton = (ColorFiltButton) rootView.findViewById(R.id.homework_operate);
        instance.operateLayout = (RelativeLayout) rootView.findViewById(R.id.homework_operate_layout);
        // getDimension already yields pixels, so the size is applied as COMPLEX_UNIT_PX; a scaled
        // unit would scale it a second time.
        instance.operateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, inflater.getContext().getResources().getDimension(R.dimen.text_content_normal_font));

        instance.viewStatusButton = (TextView) rootView.findViewById(R.id.homework_show_user_status_btn);
        instance.viewStatusButton.setText(SkinFacade.getSkinString(R.string.button_c_kan));
        instance.viewStatusText = (TextView) rootView.findViewById(R.id.homework_show_user_status_tv);
        if (AppGlobals.userSession.isTeacherMode()) {
            instance.viewStatusButton.setVisibility(View.VISIBLE);
            instance.viewStatusText.setVisibility(View.GONE);
        } else {
            instance.viewStatusButton.setVisibility(View.GONE);
            instance.viewStatusText.setVisibility(View.VISIBLE);
        }
        instance.operateButton.setText(SkinFacade.getSkinString(R.string.button_c_zuo));

        rootView.setTag(instance);

        ViewUtils.applyTypeface(inflater.getContext(), new View[]{instance.titleView, instance.dateView});

        return rootView;
    }


    /**
     * Rows are reused, so the marker and button visibilities are set explicitly in both branches
     * rather than left from an earlier bind.
     */
    public void bindShare(SShare share, boolean canOperate)
    {
        titleView.setText(share.title);

        String start = DateTimeUtils.dayFormatter.formatShortDateDefault(share.startDate);
        String end = DateTimeUtils.dayFormatter.formatShortDateDefault(share.endDate);
        // A null or empty formatted end date leaves only the start. For example, start "A" with no
        // end gives "A", while start "A" and end "B" give "A - B".
        if (end != null && !end.equals("")) {
            dateView.setText(String.format("%s - %s", start, end));
        } else {
            dateView.setText(String.format("%s", start));
        }

        if(share.workcellType == eWorkcellType.serial)
        {
            serialFlag.setVisibility(View.VISIBLE);
        }else
        {
            // INVISIBLE rather than GONE keeps the marker's space in the layout.
            serialFlag.setVisibility(View.INVISIBLE);
        }
        if (canOperate)
        {
            operateButton.setVisibility(View.VISIBLE);
        } else
        {
            operateButton.setVisibility(View.GONE);
        }
        // The share rides on the button's tag so a click handler can recover which row was
        // pressed.
        operateButton.setTag(share);
        if (AppGlobals.userSession.isTeacherMode()) {
            viewStatusButton.setTag(share);
        }else {
            viewStatusText.setText(share.getWorkcellStatus());
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container)
    {
        return inflate4(inflater, container);
    }

    @Override
    public void bind(int index, Object data, boolean selected)
    {
        if (data instanceof SShare)
        {
            bindShare((SShare) data, true);
        }
    }
}
