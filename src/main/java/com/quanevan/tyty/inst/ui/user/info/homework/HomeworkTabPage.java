/*
 * Builds the homework tabs of the user info screen. One is a today's-homework list page and one is
 * a completion stats page, both for the user from the shared provider. A button bound to the stats
 * tab opens that user's full task list through the stats view.
 */
package com.quanevan.tyty.inst.ui.user.info.homework;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.UserInfoTabSubview;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkTabPage extends UserInfoTabSubview {

    public HomeworkTabPage(BaseActivity activity, UserProvider userProvider2) {
        super(activity, userProvider2);
    }

    @Override
    public void initContent() {
        addTab(SkinFacade.getSkinString(R.string.title_jrzy), new HomeworkListPage(getActivity(), userProvider2));

        // 完成比例
        String title = SkinFacade.getSkinString(R.string.title_lszy);
        CompletenessStatsView completenessView = new CompletenessStatsView(getActivity(), userProvider2.getUser());
        addTab(title, completenessView);
        // The button is tied to the stats tab, and its click goes through completenessView, which
        // must be effectively final for the anonymous listener to capture it.
        View allTasksBtn = addBoundButton(completenessView, R.string.button_x_qing);
        allTasksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completenessView.openAllTasks();
            }
        });
    }
}
