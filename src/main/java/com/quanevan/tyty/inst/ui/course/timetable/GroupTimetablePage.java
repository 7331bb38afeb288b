/*
 * A page for one group that shows its timetable under a header bar. The header button replaces
 * this page in the host with a CourseProgressListPage for the same group, passing on the navigator
 * and close handler. The body is a GroupTimetableList placed in the frame container. Reload, stop
 * and release are forwarded to that list once initViews has created it.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.course.progress.CourseProgressListPage;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupTimetablePage extends RightBaseView {
    private GroupTimetableList timetableView;
    private SGroupInfo groupInfo;
    private NestedPageHost navigator;
    private CloseHandler userInfoProvider;

    public GroupTimetablePage(final BaseActivity baseActivity, SGroupInfo groupInfo) {
        super(baseActivity);
        this.groupInfo = groupInfo;
    }

    /**
     * Must be called before the header button is tapped, because its click uses navigator without
     * a null check.
     */
    public void setNavigation(NestedPageHost navigator, CloseHandler userInfoProvider) {
        this.navigator = navigator;
        this.userInfoProvider = userInfoProvider;
    }

    @Override
    protected void initViews() {

        super.initViews();

        // title
        TitleHeaderBar titleHeaderBar = new TitleHeaderBar();
        titleHeaderBar.setTitle(SkinFacade.getSkinString(R.string.description_j_ri));
        setHeaderLayout(titleHeaderBar);

        titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_q_bu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new page gets the same group and navigation handlers, then onSubviewChanged
                // hands it to the host.
                CourseProgressListPage page = new CourseProgressListPage(getActivity(), groupInfo);
                page.setCallbacks(navigator, userInfoProvider);
                navigator.onSubviewChanged(page);
            }
        });

        timetableView = new GroupTimetableList(getActivity(), groupInfo);

        // The container gets the page's default background first, then the list lays itself out
        // inside it.
        ViewGroup container = getFrameContainer();
        setDefaultBackground(container);

        timetableView.setDefaultBackground(container);
    }

    @Override
    public void onReload() {
        // timetableView exists only after initViews, so each lifecycle call checks it and does
        // nothing before then.
        if (timetableView != null) {
            timetableView.onReload();
        }

    }

    @Override
    public void onStop() {
        if (timetableView != null) {
            timetableView.onStop();
        }
    }

    @Override
    public void release() {

        if (timetableView != null) {
            timetableView.release();
        }
    }
}
