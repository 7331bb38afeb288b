/*
 * Builds a split screen: a scrollable column of buttons on the left, each bound through
 * setButtonLabel to a page shown beside it. Whether the first button appears, and which page it
 * shows, depends on the user's role and group count. An ordinary user with exactly one group gets
 * that group's page directly; an ordinary user with no group gets no group button at all. Admins,
 * managers and users with several groups get a nested host that starts on a group list and
 * switches to a group page when a group is picked. A touch-down calls onCreateContent on each page
 * kept in fragments, and onDestroy clears that list and releases the latest group page.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabs;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordShowActivity extends SubviewSplitActivity implements View.OnTouchListener {

    private ScrollButtonsView scrollButtons;
    /**
     * Holds the pages that receive onCreateContent on a touch-down. The group pages from the first
     * button are not added here.
     */
    private List<RightBaseView> fragments = new ArrayList<>();
    /**
     * The most recently built group page, released in onDestroy. Picking another group replaces it
     * with a new page.
     */
    private RecordShowFilterPage currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper.start();
        inflateLeftLayout(R.layout.view_left_button_list);

        scrollButtons = (ScrollButtonsView) findViewById(R.id.scrollview);

        // The short path applies only to users who are neither admin nor manager and have at most
        // one group. For example, an ordinary user with 0 groups gets no group button, so the
        // first button is the tab page; an admin with 1 group still gets the nested group list.
        if (AppGlobals.runtimeConfig.groupCount <= 1 && !AppGlobals.userSession.isAdmin() && !AppGlobals.userSession.isManager()) {
            if (AppGlobals.runtimeConfig.groupCount == 1) {
                currentFragment = new RecordShowFilterPage.RecordShowFilterPageBuilder(self, AppGlobals.runtimeConfig.groupInfo.getID())
                        .withCrowdScope(eCrowdScope.group);
                currentFragment.setTabName(SkinFacade.getSkinString(R.string.title_txzp));
                setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_txzp), currentFragment);
            }
        } else {
            NestedPageHost nestedPageHost = new NestedPageHost(this);
            GroupListTabs groupListTabs = new GroupListTabs(this);
            groupListTabs.setSelectListener(new GroupSelectListener() {
                @Override
                public void onSelectGroupList(List<SGroupInfo> groups) {

                }

                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    // Each selection hides the list and builds a new page for the chosen group's
                    // ID. The page's add button brings the list back by hiding the page and
                    // showing the list again.
                    groupListTabs.setVisibility2(View.GONE);
                    currentFragment = new RecordShowFilterPage.RecordShowFilterPageBuilder(self, groupInfo.getID())
                            .withCrowdScope(eCrowdScope.group);
                    currentFragment.setTabName(SkinFacade.getSkinString(R.string.title_txzp));
                    currentFragment.setAddClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentFragment.setVisibility2(View.GONE);
                            groupListTabs.setVisibility2(View.VISIBLE);
                        }
                    });
                    nestedPageHost.onSubviewChanged(currentFragment);
                }
            });
            // The host starts on the group list; a group page replaces it only after onSelectGroup
            // runs.
            nestedPageHost.onSubviewChanged(groupListTabs);
            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_txzp), nestedPageHost);
        }

        RecordShowTabPage tabPage = new RecordShowTabPage(self);
        setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_mxzp), tabPage);
        fragments.add(tabPage);

        RecordShowFilterPage fragment = new RecordShowFilterPage.RecordShowFilterPageBuilder(self, AppGlobals.userSession.institution.groupId)
                .withCrowdScope(eCrowdScope.all);
        fragment.setTabName(SkinFacade.getSkinString(R.string.title_qxzp));
        setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_qxzp), fragment);
        fragments.add(fragment);

        // Teachers get RecordShowPage and everyone else gets RecordShowTabView, both under the
        // same button label.
        if (AppGlobals.userSession.isTeacher()) {
            RecordShowPage recordShowFragment = new RecordShowPage(self);
            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_wdzp_mine), recordShowFragment);
            fragments.add(recordShowFragment);
        } else {
            RecordShowTabView recordShowTabView = new RecordShowTabView(self);
            setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_wdzp_mine), recordShowTabView);
            fragments.add(recordShowTabView);
        }

        RecordShowTabPage2 tabPage2 = new RecordShowTabPage2(self);
        setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_lszp), tabPage2);
        fragments.add(tabPage2);

        // The friends page is built without a group ID and scoped to friends.
        RecordShowFilterPage fragment2 = new RecordShowFilterPage.RecordShowFilterPageBuilder(self)
                .withCrowdScope(eCrowdScope.friends);
        fragment2.setTabName(SkinFacade.getSkinString(R.string.title_pyzp));
        setButtonLabel(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_pyzp), fragment2);
        fragments.add(fragment2);

        // Runs after every button has been added, so the mode applies to the whole column.
        setButtonsMode(0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is handled, and null entries are skipped. Returning false leaves the
        // event unconsumed, so normal touch handling still runs.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            for (RightBaseView v : fragments) {
                if (v != null) v.onCreateContent();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The list is emptied and set to null before super.onDestroy, and the null check makes
        // these steps safe to reach with the list already gone.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (currentFragment != null) {
            currentFragment.release();
            currentFragment=null;
        }
        super.onDestroy();
    }
}
