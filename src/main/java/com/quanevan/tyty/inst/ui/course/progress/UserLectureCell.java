/*
 * Builds and fills a table row for one student's lecture record: avatar with an optional pendant,
 * display name, lecture status, consumed period and a button. createView lays the columns out with
 * CellBuilder and stores the cell object as the row view's tag; bind then fills those views from
 * an SUserLecture.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import com.quanevan.tyty.inst.ui.course.StatusTexts;

import java.math.BigDecimal;

public class UserLectureCell extends ImageCell {

    /**
     * Relative widths in column order: avatar, name, status, period, button.
     */
    private static final float[] columnWidths = new float[] {3.5f, 8.5f, 8.5f, 9, 7};


    public TextView nameView;

    public Button detailButton;

    public TextView statusView;

    public TextView periodView;
    public DisguiseImageView avatarView;


    public UserLectureCell() {
        super(R.drawable.ls_head);
    }

    public static float[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * Creates the cell, adds each column in width order, and stores the cell as the view's tag so
     * the row can be matched back to its views.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        UserLectureCell cell = new UserLectureCell();

        CellBuilder builder = new CellBuilder(parent.getContext());
        cell.avatarView = builder.addDisguiseHeadCell(getColumnWidths()[0]);
        cell.nameView = builder.addTextCell(getColumnWidths()[1]);
        // Names are left-aligned and vertically centred instead of using the builder's default
        // gravity.
        cell.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


        cell.statusView = builder.addTextCell(getColumnWidths()[2]);

        cell.periodView = builder.addTextCell(getColumnWidths()[3]);


        // The button gets only its label here; no click handler is attached in this cell.
        cell.detailButton = builder.addButtonCell(getColumnWidths()[4], R.string.button_d_ming);


        builder.getView().setTag(cell);

        return builder.getView();
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean isChecked) {
        // Data of any other type is ignored, leaving the views as they were.
        if (data instanceof SUserLecture) {
            SUserLecture userLecture = (SUserLecture) data;

            avatarView.setSourceUrl(userLecture.getUser().photourl);
            // The pendant is shown only for members who have a dress; otherwise it is hidden so a
            // reused row does not keep another user's pendant.
            if (userLecture.getUser().dress != null && userLecture.getUser().isMember()) {
                avatarView.getDisguiseIv().setVisibility(View.VISIBLE);
                avatarView.setDisguise(userLecture.getUser().dress.headPendant);
            } else {
                avatarView.getDisguiseIv().setVisibility(View.GONE);
            }

            // The period view is set to decimal number input with decimal filters on every bind.
            if (null != periodView) {
                periodView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                periodView.setFilters(NumberInputUtils.createDecimalFilters());

                BigDecimal consumedPeriod = userLecture.getConsumedPeriod();
                // Truncates toward zero to two decimal places, e.g. 1.239 shows "1.23" and 1.5
                // shows "1.50".
                consumedPeriod = consumedPeriod.setScale(2, BigDecimal.ROUND_DOWN);
                periodView.setText(String.valueOf(consumedPeriod));
            }

            nameView.setText(UserNameHelper.getDisplayName(userLecture.getUser()));

            // The status text comes from the shared lecture status texts.
            statusView.setText(StatusTexts.getLectureStatusText(userLecture.getLectureStatus()));
        }
    }
}
