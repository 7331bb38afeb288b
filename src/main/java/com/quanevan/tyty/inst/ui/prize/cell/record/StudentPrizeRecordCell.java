/*
 * Cell for one row of the student's prize order list. inflate builds the row from the student
 * layout, fills the shared view fields plus points and cancel, and tags the row with the cell.
 * bind lets the base class show image, title and date, then adds the points and styles the state
 * text and action button by order status. The static creator builds cells through
 * ReflectCellFactory from this class, which has only the implicit no-argument constructor.
 */
package com.quanevan.tyty.inst.ui.prize.cell.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StudentPrizeRecordCell extends PrizeRecordCell {
    private static CellProvider<StudentPrizeRecordCell> creator = new ReflectCellFactory<>(StudentPrizeRecordCell.class);

    public static CellProvider<StudentPrizeRecordCell> getCreator() {
        return creator;
    }

    /**
     * Only this subclass sets a points view; the teacher cell has none.
     */
    public TextView pointsText;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a null root drops the layout root's own layout parameters, and parent is
        // not used.
        View contentView = inflater.inflate(R.layout.cell_list_student_award_record, null);

        prizeImage = (ImageView) contentView.findViewById(R.id.student_award_prize_image);
        nameText = (TextView) contentView.findViewById(R.id.student_award_prize_name);
        pointsText = (TextView) contentView.findViewById(R.id.student_award_prize_point);
        dateText = (TextView) contentView.findViewById(R.id.student_award_request_date);
        stateText = (TextView) contentView.findViewById(R.id.student_award_state);
        // Typed as TextView but cast to ColorFiltButton in bind, so the view in the layout must be
        // a ColorFiltButton.
        cancelText = (TextView) contentView.findViewById(R.id.student_award_cancel);

        // Tagging the row with its cell lets code that holds only the View get the cell back.
        contentView.setTag(this);

        // cancelText is left out of the typeface change.
        ViewUtils.applyTypeface(inflater.getContext(), nameText, pointsText, dateText, stateText);
        return contentView;
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        super.bind(position, data, selected);
        if (data instanceof SInstOrder) {
            SInstOrder order = (SInstOrder) data;
            if (order != null) {
                // Concatenating with an empty string turns the number into text, so 30 becomes
                // "30".
                pointsText.setText(order.points + "");
                // orderStatus must be non-null, since a switch on a null enum throws
                // NullPointerException. Each branch sets the button's text, color, background and
                // enabled state, so a cell bound again to another order keeps none of the old
                // look; a status outside these three changes none of them.
                switch (order.orderStatus) {
                    // A cancelled order shows its state in the theme color and a disabled button
                    // on the gray solid background.
                    case cancel:
                        stateText.setText(SkinFacade.getSkinString(R.string.description_yth));
                        stateText.setTextColor(SkinFacade.getSkinColorId(com.quanevan.tyty.common.R.color.ls_color_theme));
                        ((ColorFiltButton)cancelText).setText(SkinFacade.getSkinString(R.string.button_f_xiang));
                        cancelText.setTextColor(SkinFacade.getSkinColorId(R.color.text_button_disable_color));
                        cancelText.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_hui_solid_short));
                        cancelText.setEnabled(false);
                        break;
                    // Only created orders show button_q_xiao; done shows button_f_xiang like
                    // cancel, but enabled and on the theme-stroke background.
                    case created:
                        stateText.setText(SkinFacade.getSkinString(R.string.description_wwc));
                        stateText.setTextColor(SkinFacade.getSkinColorId(com.quanevan.tyty.common.R.color.ls_color_gray));
                        ((ColorFiltButton)cancelText).setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                        cancelText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                        cancelText.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_theme_stroke_short));
                        cancelText.setEnabled(true);
                        break;
                    case done:
                        stateText.setText(SkinFacade.getSkinString(R.string.description_ywc));
                        stateText.setTextColor(SkinFacade.getSkinColorId(com.quanevan.tyty.common.R.color.ls_color_gray));
                        ((ColorFiltButton)cancelText).setText(SkinFacade.getSkinString(R.string.button_f_xiang));
                        cancelText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                        cancelText.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_theme_stroke_short));
                        cancelText.setEnabled(true);
                        break;
                }
            }
        }
    }

}
