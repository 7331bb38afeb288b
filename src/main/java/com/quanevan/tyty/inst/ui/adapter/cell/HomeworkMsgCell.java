package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.message.model.SMessage;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

/**
 * Builds a homework-message row whose views are held directly on the cell instance, which is also
 * the tag of the returned view. `inflate` builds a fixed-height row through `CellBuilder` with
 * margins and padding removed. `bind` accepts an `SMessage` and writes its date, reformatted to
 * month/day and time, and its content. `withTitle` stores a section title in a static field and
 * returns the shared reflection provider.
 */
public class HomeworkMsgCell implements AdapterCell {

    private TextView dateText;
    private TextView messageText;
    private TextView workTitleText;
    private TextView workEndDateText;
    private static CellProvider<HomeworkMsgCell> factory = new ReflectCellFactory<>(HomeworkMsgCell.class);
    /**
     * The title goes into a static field shared by all instances, so the most recent call wins for
     * every cell this provider builds.
     */
    public static CellProvider<HomeworkMsgCell> withTitle(String sectionTitle) {
        HomeworkMsgCell.sectionTitle = sectionTitle;
        return factory;
    }
    private static String sectionTitle;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The row height comes from the `list_cell_h` dimension, and one inflated layout fills the
        // whole row with weight 1.0.
        final CellBuilder cellBuilder = new CellBuilder(parent.getContext(), R.dimen.list_cell_h);
        cellBuilder.setMarginEnabled(false);
        View v = cellBuilder.addInflatedCell(1.0f, R.layout.cell_homework_msg);
        dateText = v.findViewById(R.id.cell_homework_msg_date_tst);
        messageText = v.findViewById(R.id.cell_homework_msg_msg_tst);
        workTitleText = v.findViewById(R.id.cell_homework_msg_work_title_tst);
        workEndDateText = v.findViewById(R.id.cell_homework_msg_work_end_date_tst);
        // The cell instance itself is stored as the tag, and the builder's padding is zeroed after
        // the build.
        cellBuilder.getView().setTag(this);
        cellBuilder.getView().setPadding(0,0,0,0);
        return cellBuilder.getView();
    }

    @Override
    public void bind(int index, Object object, boolean isSelected) {

        if (object instanceof SMessage) {
            SMessage message = (SMessage) object;
            bindMessage(message, true);
        }

    }

    @Override
    public void setSelected(boolean isSelected) {

    }


    /**
     * Each field is written only when its text is non-empty, so an empty date or content leaves
     * the previous text in place on a reused row.
     */
    private void bindMessage(SMessage messageInfo, boolean isSender) {
        if (!TextUtils.isEmpty(messageInfo.date)) {
            // Converts the stored date string to the "MM/dd HH:mm" pattern.
            String dateStr = DateTimeUtils.dateTimeFormatter.convertPattern(messageInfo.date, "MM/dd HH:mm");
            dateText.setText(dateStr);
        }
        if (!TextUtils.isEmpty(messageInfo.content)) {
            messageText.setText(messageInfo.content);
        }
    }

}
