/*
 * Builds and fills one table row for a class-period record, with column weights chosen by
 * showExtra. The bind method formats the signed period amount, the date and the operation text,
 * and fills the message column only when inflate created it.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.course.StatusTexts;

import java.math.BigDecimal;

/**
 * One row of a class-period record table. With showExtra and an admin, manager or operator user,
 * it adds message and edit columns.
 */
public class PeriodRecordHolder implements AdapterCell {

    /**
     * Three weights for the period, date and type columns when extras are off.
     */
    private static final float[] PLAIN_WIDTHS = {8, 13, 11};
    /**
     * Five weights for period, date, type, message and edit. They are also used for the first
     * three columns when showExtra is set but the user has none of the three roles.
     */
    private static final float[] FULL_WIDTHS = {4.5f, 3, 3, 6.5f, 4};
    private boolean showExtra;

    public TextView periodText;
    public TextView dateText;
    public TextView typeText;
    public TextView messageText;
    public TextView editButton;

    public PeriodRecordHolder(boolean show) {
        showExtra = show;
    }

    public static float[] getPlainWidths() {
        return PLAIN_WIDTHS;
    }

    public static float[] getFullWidths() {
        return FULL_WIDTHS;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        CellBuilder builder = new CellBuilder(parent.getContext());
        periodText = builder.addTextCell(showExtra ? getFullWidths()[0] : getPlainWidths()[0]);
        dateText = builder.addTextCellWithLines(showExtra ? getFullWidths()[1] : getPlainWidths()[1], 2);
        typeText = builder.addTextCell(showExtra ? getFullWidths()[2] : getPlainWidths()[2]);
        // Without one of these roles, messageText and editButton stay null even when showExtra is
        // set; bind checks messageText for this.
        if (showExtra && (AppGlobals.userSession.isAdminRole()||AppGlobals.userSession.isManagerRole()||AppGlobals.userSession.isOperatorRole())) {
            messageText = builder.addTextCellWithLines(getFullWidths()[3], 2);
            editButton = builder.addButtonCell(getFullWidths()[4], R.string.button_x_gai);
        }

        View view = builder.getView();
        // The tag lets callers get this holder back from the row view.
        view.setTag(this);
        return view;
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void bind(int position, Object data, boolean selected) {

        if (data instanceof SUserPeriodRecord) {
            SUserPeriodRecord periodRecord = (SUserPeriodRecord) data;
            periodText.setFilters(NumberInputUtils.createDecimalFilters());
            // Append and set show a plus sign, and reduce shows a minus sign, with two decimals
            // truncated toward zero: 1.239 becomes +1.23 or -1.23.
            if (periodRecord.dataOper == eDataOper.append || periodRecord.dataOper == eDataOper.set) {
                // 添加
                periodText.setText(String.format("+%s",periodRecord.classPeriod.setScale(2, BigDecimal.ROUND_DOWN).toString()));
            } else if (periodRecord.dataOper == eDataOper.reduce) {
                //扣减
                periodText.setText(String.format("-%s",periodRecord.classPeriod.setScale(2, BigDecimal.ROUND_DOWN).toString()));
            } else {
                // For other operations a positive value gets + and two decimals, and any other
                // value gets one decimal truncated toward zero: -0.57 gives -0.5 and 0 gives 0.0.
                periodText.setText(periodRecord.classPeriod.floatValue() > 0 ? String.format("+%s",periodRecord.classPeriod.setScale(2, BigDecimal.ROUND_DOWN)) : periodRecord.classPeriod.setScale(1, BigDecimal.ROUND_DOWN).toString());
            }

            // The modified date is used when present, and the creation date when it is empty.
            String dateTime = TextUtils.isEmpty(periodRecord.dateModified) ? periodRecord.dateCreated : periodRecord.dateModified;
            dateText.setText(DateTimeUtils.dayFormatter.formatShortDateTimeDefault(dateTime));
            typeText.setText(StatusTexts.getDataOperText(periodRecord.dataOper));
            if (showExtra && messageText != null) {
                // An empty message shows as "-" so the cell is never blank.
                messageText.setText(TextUtils.isEmpty(periodRecord.message) ? "-" : periodRecord.message);
            }
        }
    }
}
