/*
 * Hosts two tabs, point gains at index 0 and deductions at index 1, plus a button that opens the
 * points help screen. On each click of either tab, PointRecordCell's shared point type is switched
 * to plus or minus, so it follows the tab that was chosen.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.prize.cell.PointRecordCell;
import com.quanevan.tyty.inst.ui.prize.view.HelpActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PointsTabFragment extends TabPage {

    private PointsIncreaseFragment increaseFragment;
    private PointsDecreaseFragment decreaseFragment;

    public PointsTabFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initContent() {
        addTab(SkinFacade.getSkinString(R.string.button_record_points_increase), increaseFragment = new PointsIncreaseFragment(getActivity()));
        addTab(SkinFacade.getSkinString(R.string.button_record_points_decrease), decreaseFragment = new PointsDecreaseFragment(getActivity()));

        addButton(R.string.button_point_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.start(getActivity());
            }
        });

        setTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(View view, int tab) {
                // Tab indices follow the order of the addTab calls above; any other index leaves
                // the type unchanged.
                switch (tab) {
                    case 0: {
                        PointRecordCell.setPointType(ePointType.plus);
                        break;
                    }
                    case 1: {
                        PointRecordCell.setPointType(ePointType.minus);
                        break;
                    }
                }
            }
        });
    }
}
