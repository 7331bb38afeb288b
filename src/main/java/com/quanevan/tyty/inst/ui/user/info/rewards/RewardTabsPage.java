/*
 * Groups three tabs for one user: points history, the order list and StudentPrizePage. All three
 * share the same user provider, and studentId is passed only to the points history page.
 */
package com.quanevan.tyty.inst.ui.user.info.rewards;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.prize.student.StudentPrizePage;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RewardTabsPage extends TabPage {
    private UserProvider userProvider;
    private String studentId;

    public RewardTabsPage(BaseActivity activity, String studentId, UserProvider userForProvide) {
        super(activity);
        this.userProvider = userForProvide;
        this.studentId = studentId;
    }

    /**
     * Tabs are added in display order, each page built with this tab page's activity.
     */
    @Override
    public void initContent() {
        addTab(SkinFacade.getSkinString(R.string.title_jfjl), new PointsHistoryPage(getActivity(), studentId, userProvider));
        addTab(SkinFacade.getSkinString(R.string.title_djjl), new InstOrderListPage(getActivity(), userProvider));
        addTab(SkinFacade.getSkinString(R.string.title_ydjp), new StudentPrizePage(getActivity(), userProvider));
    }
}
