/*
 * Renders one homework message row: its date, its text and, for teachers viewing workcell notices,
 * the homework title and deadline. forType records the message type in a static field shared by
 * all instances and returns the shared provider. inflate builds the row through CellBuilder and
 * keeps the view references on this instance, and bind forwards SMessage data to bindMessage.
 * Because messageType is static, the latest forType call applies to every cell of this class, and
 * bindMessage needs it set before it runs.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.message.model.SMessage;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 作业消息的cell
 */
public class HomeworkMessageCell implements AdapterCell {

    public static CellProvider<HomeworkMessageCell> forType(String type) {
        messageType = type;
        return factory;
    }

    /**
     * A reflection-based provider shared by all lists of this cell.
     */
    private static CellProvider<HomeworkMessageCell> factory = new ReflectCellFactory<>(HomeworkMessageCell.class);
    private static String messageType;

    private TextView dateView;
    private TextView contentView;
    private TextView workTitleView;
    private TextView workEndDateView;

    public HomeworkMessageCell() {

    }

    /**
     * An empty date or content clears the view's text. The title and end-date rows are shown
     * only to a teacher, and only for
     * "workcellNotice" messages. isSystemMessage is not read.
     */
    public void bindMessage(SMessage message, boolean isSystemMessage) {
        // The date is reformatted to month/day hour:minute through the shared formatter.
        if (!TextUtils.isEmpty(message.date))
            dateView.setText(DateTimeUtils.dateTimeFormatter.convertPattern(message.date, "MM/dd HH:mm"));
        else
            dateView.setText("");
        if (!TextUtils.isEmpty(message.content))
            contentView.setText(message.content);
        else
            contentView.setText("");

        // Outside this case, the title and end-date rows keep whatever visibility the layout or an
        // earlier bind gave them.
        if (AppGlobals.userSession.isTeacherMode() && messageType.equals("workcellNotice")) {
            workTitleView.setVisibility(View.VISIBLE);
            workEndDateView.setVisibility(View.VISIBLE);
            workTitleView.setText(String.format("%s%s", SkinFacade.getSkinString(R.string.description_sszy_sub), TextUtils.isEmpty(message.workcellTitle) ? "" : message.workcellTitle));
            // A null notice type or teaReview hides the deadline; any other type shows the prefix
            // and the end date, or "-" when the date is empty.
            if (message.workcellNoticeType == null) {
                workEndDateView.setVisibility(View.GONE);
            } else {
                if (message.workcellNoticeType.equals("teaReview")) {
                    workEndDateView.setVisibility(View.GONE);
                } else {
                    workEndDateView.setText(String.format("%s%s", SkinFacade.getSkinString(R.string.description_zyjzsj_sub), TextUtils.isEmpty(message.endDate) ? "-" : message.endDate));
                }
            }
        }
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        // One full-width column of list-cell height, with margins off and padding cleared so the
        // inflated layout fills the row.
        CellBuilder builder = new CellBuilder(viewGroup.getContext(), R.dimen.list_cell_h);
        builder.setMarginEnabled(false);
        View view = builder.addInflatedCell(1.0f, R.layout.cell_homework_msg);

        dateView = (TextView) view.findViewById(R.id.cell_homework_msg_date_tst);
        contentView = (TextView) view.findViewById(R.id.cell_homework_msg_msg_tst);
        workTitleView = (TextView) view.findViewById(R.id.cell_homework_msg_work_title_tst);
        workEndDateView = (TextView) view.findViewById(R.id.cell_homework_msg_work_end_date_tst);

        // The tag lets a recycled row find the cell that holds its view references.
        builder.getView().setTag(this);
        builder.getView().setPadding(0, 0, 0, 0);
        return builder.getView();
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        if (data instanceof SMessage) {
            bindMessage((SMessage) data, true);
        }
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
