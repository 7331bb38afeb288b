/*
 * Header with two tab-like text views that switch the current point type between plus and minus.
 * setRootView binds the views from R.layout.view_jf_record, shows plus as selected, and registers
 * this object as their click handler, so it must run before any click can happen. Each click
 * restyles both views so that exactly one looks selected. It then stores the new type in pointType
 * and passes it to the optional listener.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.view.View;
import android.widget.TextView;

import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.LayoutHolder;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PointRecordHeader extends LayoutHolder implements View.OnClickListener {

    private TextView increaseView;
    private TextView decreaseView;
    private PointTypeListener listener;
    /**
     * Starts as plus, matching the initial styling in setRootView, so the stored type and the look
     * agree before the first click.
     */
    private ePointType pointType = ePointType.plus;

    /**
     * Receives the type chosen by each click.
     */
    public interface PointTypeListener {
        void onPointTypeChanged(ePointType type);
    }

    public PointRecordHeader() {
        super(R.layout.view_jf_record);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        increaseView = findView(R.id.increase_jf);
        decreaseView = findView(R.id.decrease_jf);
        increaseView.setText(SkinFacade.getSkinString(R.string.button_record_points_increase));
        decreaseView.setText(SkinFacade.getSkinString(R.string.button_record_points_decrease));

        // This initial styling is the same as the plus branch of onClick: selected background and
        // white text on increase, unselected background and theme-coloured text on decrease.
        SkinFacade.setViewBackground((View) increaseView, R.drawable.ele_tab_s_nine_pad);
        SkinFacade.setViewBackground((View) decreaseView, R.drawable.ele_tab_n_nine_pad);

        SkinFacade.setTextViewColor(increaseView, R.color.ls_color_white);
        SkinFacade.setTextViewColor(decreaseView, R.color.ls_color_theme);

        increaseView.setOnClickListener(this);
        decreaseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the two bound tabs.
        if (v == increaseView) {
            SkinFacade.setViewBackground((View) increaseView, R.drawable.ele_tab_s_nine_pad);
            SkinFacade.setViewBackground((View) decreaseView, R.drawable.ele_tab_n_nine_pad);

            SkinFacade.setTextViewColor(increaseView, R.color.ls_color_white);
            SkinFacade.setTextViewColor(decreaseView, R.color.ls_color_theme);

            pointType = ePointType.plus;
        } else if (v == decreaseView) {
            SkinFacade.setViewBackground((View) decreaseView, R.drawable.ele_tab_s_nine_pad);
            SkinFacade.setViewBackground((View) increaseView, R.drawable.ele_tab_n_nine_pad);

            SkinFacade.setTextViewColor(decreaseView, R.color.ls_color_white);
            SkinFacade.setTextViewColor(increaseView, R.color.ls_color_theme);

            pointType = ePointType.minus;
        }

        // The listener is called on every click, including a click on the tab that is already
        // selected. In that case it receives the unchanged type.
        if (listener != null) {
            listener.onPointTypeChanged(pointType);
        }
    }

    public void setPointTypeListener(PointTypeListener listener) {
        this.listener = listener;
    }
}
