/*
 * Cell for one row of the teacher's prize order list. inflate builds the row from the teacher
 * layout, fills the shared fields plus the awarder name and deliver button, and tags the row with
 * the cell. bind relies on the base class for image, title and date, then adds who placed the
 * order and styles the state text and button by order status. Unlike the student cell it sets no
 * points or cancel view, so the inherited cancelText stays null here. Cells come from the static
 * creator, built by ReflectCellFactory from this class.
 */
package com.quanevan.tyty.inst.ui.prize.cell.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SInstOrder;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TeacherPrizeRecordCell extends PrizeRecordCell {
    private static CellProvider<TeacherPrizeRecordCell> creator = new ReflectCellFactory<>(TeacherPrizeRecordCell.class);

    public static CellProvider<TeacherPrizeRecordCell> getCreator() {
        return creator;
    }

    public TextView awarderNameText;
    public ColorFiltButton deliverButton;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // With a null root the layout root's own layout parameters are not applied, and parent is
        // not used.
        View contentView = inflater.inflate(R.layout.cell_list_teacher_award_record, null);

        awarderNameText = (TextView) contentView.findViewById(R.id.teacher_award_prize_awarder_name);
        prizeImage = (ImageView) contentView.findViewById(R.id.teacher_award_prize_image);
        nameText = (TextView) contentView.findViewById(R.id.teacher_award_prize_name);
        dateText = (TextView) contentView.findViewById(R.id.teacher_award_request_date);
        stateText = (TextView) contentView.findViewById(R.id.teacher_award_state);
        deliverButton = (ColorFiltButton) contentView.findViewById(R.id.teacher_award_deliver);

        // Tagging the row with its cell lets code that holds only the View get the cell back.
        contentView.setTag(this);

        // The deliver button keeps its own typeface.
        ViewUtils.applyTypeface(inflater.getContext(), awarderNameText, nameText, dateText, stateText);
        return contentView;
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        super.bind(position, data, selected);
        if (data instanceof SInstOrder) {
            SInstOrder order = (SInstOrder) data;
            if (order != null) {
                // Orders without a user show a dash instead of a name.
                awarderNameText.setText(order.user != null ? UserNameHelper.getDisplayName(order.user) : "-");
                // orderStatus must be non-null, since a switch on a null enum throws
                // NullPointerException. Each branch sets all four button properties, so a cell
                // bound again keeps nothing from its previous order; any other status leaves them
                // unchanged.
                switch (order.orderStatus) {
                    // Cancelled orders use text_stress_color for the state and a disabled button
                    // on background_hui_short, a different drawable from the one the student cell
                    // uses.
                    case cancel:
                        stateText.setText(SkinFacade.getSkinString(R.string.description_yqx));
                        stateText.setTextColor(SkinFacade.getSkinColorId(com.quanevan.tyty.common.R.color.text_stress_color));
                        deliverButton.setText(SkinFacade.getSkinString(R.string.button_c_zuo));
                        deliverButton.setTextColor(SkinFacade.getSkinColorId(R.color.text_button_disable_color));
                        deliverButton.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_hui_short));
                        deliverButton.setEnabled(false);
                        break;
                    // Created and done share the enabled theme-stroke button; only the label
                    // differs, button_c_zuo here and button_f_xiang for done.
                    case created:
                        stateText.setText(SkinFacade.getSkinString(R.string.description_wwc));
                        stateText.setTextColor(SkinFacade.getSkinColorId(com.quanevan.tyty.common.R.color.ls_color_gray));
                        deliverButton.setText(SkinFacade.getSkinString(R.string.button_c_zuo));
                        deliverButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                        deliverButton.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_theme_stroke_short));
                        deliverButton.setEnabled(true);
                        break;
                    case done:
                        stateText.setText(SkinFacade.getSkinString(R.string.description_ywc));
                        stateText.setTextColor(SkinFacade.getSkinColorId(com.quanevan.tyty.common.R.color.ls_color_gray));
                        deliverButton.setText(SkinFacade.getSkinString(R.string.button_f_xiang));
                        deliverButton.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                        deliverButton.setBackground(SkinFacade.getSkinDrawable(R.drawable.background_theme_stroke_short));
                        deliverButton.setEnabled(true);
                        break;
                }
            }
        }
    }

}
