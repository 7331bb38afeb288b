/*
 * Builds and fills one table row of an attendance list under the AdapterCell contract. inflate
 * creates the row through createView, which lays out text cells by the shared column widths and
 * stores the holder as the view's tag. bind then writes one SUserAttendanceRecord into those
 * cells. The row ends with either an edit or a view button, chosen by the session's edit
 * permission when the row is created.
 */
package com.quanevan.tyty.inst.ui.course;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserAttendanceRecord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;

import java.math.BigDecimal;

/**
 * 表格：上课记录
 */
public class AttendanceRecordViewHolder implements AdapterCell {

    /**
     * Relative widths by column: index, lecture time, data-operation status, score, then the edit
     * button (index 4) or the view button (index 5); a row uses only one of the last two.
     */
    private static final int[] columnWidths = new int[] { 3, 10, 6, 6, 4, 6 };

    public static int[] getColumnWidths(){ return columnWidths; }

    public TextView indexText;
    public TextView timeText;          // 上课时间
    public TextView dateText;
    public TextView scoreText;
    public TextView editButton;  // 根据登录身份决定显示与否
    public TextView viewButton;  // 根据登录身份决定显示与否

    public AttendanceRecordViewHolder(){}

    public static View createView(LayoutInflater inflater, ViewGroup viewGroup){
        CellBuilder cellBuilder = new CellBuilder(viewGroup.getContext());
        AttendanceRecordViewHolder viewHolder = new AttendanceRecordViewHolder();
        viewHolder.indexText = cellBuilder.addTextCell( getColumnWidths()[0] );
        viewHolder.timeText = cellBuilder.addTextCellWithLines( getColumnWidths()[1], 2 );
        viewHolder.dateText = cellBuilder.addTextCell( getColumnWidths()[2] );

        viewHolder.scoreText = cellBuilder.addTextCell( getColumnWidths()[3] );

        // Checked only when the row is built, so a recycled row keeps the button it was created
        // with; the field for the other button stays null.
        if ( AppGlobals.userSession.canEdit() ){

            viewHolder.editButton = cellBuilder.addButtonCell( getColumnWidths()[4], R.string.button_x_gai );
        }else {
            viewHolder.viewButton = cellBuilder.addButtonCell( getColumnWidths()[5], R.string.button_c_kan );
        }
        // The holder is stored as the view's tag so it can be recovered from the row view.
        cellBuilder.getView().setTag(viewHolder);
        return cellBuilder.getView();

    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup viewGroup){

        return createView(inflater, viewGroup);

    }

    @Override
    public void bind(int position, Object data, boolean selected){

        // Any other data type leaves the cells as they were.
        if (data instanceof SUserAttendanceRecord) {

            SUserAttendanceRecord record = (SUserAttendanceRecord) data;

            // Position is zero-based, so the first row shows 1.
            indexText.setText(String.valueOf((position+1)));

            timeText.setText(DateTimeUtils.formatDateRange(record.lectureStartTime, record.lectureEndTime, true));

            dateText.setText(StatusTexts.getDataOperText(record.dataOper));

            TextView scoreView = scoreText;
            if ( scoreView != null ) {
                scoreView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                scoreView.setFilters(NumberInputUtils.createDecimalFilters());    // 先设置输入类型和输入限制
                // Truncated rather than rounded to two decimals: a class period of 1.239 shows as
                // 1.23.
                scoreView.setText(String.valueOf(record.classPeriod.setScale(2,BigDecimal.ROUND_DOWN)));    // 再设置内容
            }
        }

    }

    @Override
    public void setSelected(boolean selected) {

    }
}
