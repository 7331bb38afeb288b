/*
 * Tab page holding one or two GrouplistSubview lists that share a single search button. Search
 * clicks go only to the subview held in currentView, and switching tabs or changing visibility
 * clears that subview's filter. The second tab is added only when the session may view or manage
 * all classes.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import com.quanevan.tyty.inst.ui.common.TabPage.OnTabClickListener;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupListTabs extends TabPage {

    /**
     * Set to myGroupsView in initContent before any tab exists, so the search handler always has a
     * target once content is built.
     */
    private GrouplistSubview currentView;
    private GrouplistSubview myGroupsView;
    /**
     * Stays null after the early return; the tab listener that reads it is then never installed.
     */
    private GrouplistSubview allGroupsView;


    /**
     * Subviews receive the value held when initContent runs, so a listener set afterwards does not
     * reach them.
     */
    private GroupSelectListener selectListener;
    private ColorFiltButton searchButton;


    public GroupListTabs(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void setSelectListener(GroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    @Override
    public void initContent() {
        searchButton = addButton(R.string.button_s_suo);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentView.filterByKeyword();
            }
        });

        myGroupsView = new GrouplistSubview(activity);
        // Both subviews are configured with the same arguments except the class type.
        myGroupsView.configure(GrouplistSubview.eClassType.myself, null, selectListener, false, false, searchButton, null);
        currentView = myGroupsView;

        //无全部班级权限时只显示我的班级
        if (!AppGlobals.userSession.canViewAllClasses() && !AppGlobals.userSession.canManageAllClasses()) {
            addTab(SkinFacade.getSkinString(R.string.title_wdbj), myGroupsView);
            return;
        }

        allGroupsView = new GrouplistSubview(activity);
        allGroupsView.configure(GrouplistSubview.eClassType.all, null, selectListener, false, false, searchButton, null);

        addTab(SkinFacade.getSkinString(R.string.title_wdbj), myGroupsView);
        addTab(SkinFacade.getSkinString(R.string.title_sybj), allGroupsView);


        setTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                // Position 0 is the first tab added, my groups; any other position maps to the
                // all-groups view.
                currentView = position == 0 ? myGroupsView : allGroupsView;
                currentView.clearFilter();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onVisibilityChanged(boolean becomeVisible) {
        super.onVisibilityChanged(becomeVisible);
        // Guards calls that arrive before initContent has assigned currentView.
        if (currentView != null) {
            currentView.clearFilter();
        }
    }
}
