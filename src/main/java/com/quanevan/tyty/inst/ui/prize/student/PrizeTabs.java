/*
 * Sets up a three-tab prize page whose tabs are the exchangeable prizes, the order list and the
 * prize list, with skinned titles and added in that order.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeableSubview;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PrizeTabs extends TabPage {


    public PrizeTabs(BaseActivity activity) {
        super(activity);
    }

    /**
     * The pages are created inline and passed straight to addTab, without being kept in fields.
     */
    @Override
    public void initContent() {
        addTab(SkinFacade.getSkinString(R.string.button_kdjp), new ExchangeableSubview(getActivity()));
        addTab(SkinFacade.getSkinString(R.string.button_djjl), new StudentOrderListPage(getActivity()));
        addTab(SkinFacade.getSkinString(R.string.button_ydjp), new StudentPrizeList(getActivity()));
    }
}
