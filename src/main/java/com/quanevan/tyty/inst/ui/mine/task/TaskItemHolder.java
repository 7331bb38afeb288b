package com.quanevan.tyty.inst.ui.mine.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAssignType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;

/**
 * @TaskItemHolder
 * @共享任务列表Holder
 */
public class TaskItemHolder implements AdapterCell {

    /**
     * Public so the list fragment can set a new click listener on every bind.
     */
    public TextView actionButton;
    private View serialFlag;
    private TextView titleView;
    private TextView ownerView;
    private TextView dateView;

    /**
     * Widths in cell order: title, dateView, ownerView, button. SharedTaskListFragment builds its
     * header from this same array, so changing an entry moves the header and the cells together.
     */
    private static final int[] columnWidths = new int[]{10, 8, 8, 5};

    public static int[] getColumnWidths() {
        return columnWidths;
    }

    @Override
    public View inflate(LayoutInflater layoutInflater, ViewGroup container) {
        CellBuilder builder = new CellBuilder(container.getContext());

        View itemTitleContainer = builder.addInflatedCell(columnWidths[0], R.layout.item_task_title_container);
        titleView = itemTitleContainer.findViewById(R.id.task_title_tv);
        serialFlag = itemTitleContainer.findViewById(R.id.task_serial_flag);

        dateView = builder.addTextCellWithLines(columnWidths[1], 2);
        ownerView = builder.addTextCellWithLines(columnWidths[2], 2);
        actionButton = builder.addButtonCell(columnWidths[3], R.string.button_c_kan);

        // The holder is stored as the row's tag, and bindView finds it there when a row is reused.
        builder.getView().setTag(this);

        return builder.getView();
    }

    @Override
    public void bind(int i, Object o, boolean b) {
        // Any other object leaves the row showing whatever it was last bound to.
        if (o instanceof SShare) {
            SShare share = (SShare) o;

            // INVISIBLE keeps the flag's space, so titles stay aligned whether or not the flag
            // shows.
            serialFlag.setVisibility(share.workcellType == eWorkcellType.serial ? View.VISIBLE : View.INVISIBLE);
            titleView.setText(share.title);
            dateView.setText(share.assignType == eAssignType.group ? share.className : AppGlobals.userSession.profile.nickname);
            ownerView.setText(String.format("%s-%s", DateTimeUtils.toTimeString(share.startDate), DateTimeUtils.toTimeString(share.endDate)));
        }
    }

    @Override
    public void setSelected(boolean b) {

    }
}
