/*
 * Shows one user's media in two tabs, one for "show" items and one for "product" items, each
 * backed by a ShareListPage that loads through ShareListHelper.UserShareRequester. The title and
 * the deletable flag travel in the arguments bundle and are read back in onFragmentReady, while
 * the user id is held in a plain field. Both setTitleAndDelete and setUserId therefore need to run
 * before initData builds the pages. PageSwitcher swaps the pages inside the list container, and
 * its callback keeps the tab menu highlight matched to the page on screen.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;
import com.quanevan.tyty.inst.ui.common.header.TabBarHeaders;
import com.quanevan.tyty.inst.ui.recordshow.ShareListHelper;
import com.quanevan.tyty.inst.ui.recordshow.ShareListPage;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TeachingFragment extends RightBaseFragment {
    private ShareListPage courseShowFragment;
    private ShareListPage productFragment;

    private PageSwitcher tabPagerAdapter;
    private int selectedTab;
    private ActivityResultDispatcher activityHelper;

    private String userId;
    private String title;
    private boolean deletable;
    private boolean loaded = false;

    /**
     * Replaces any existing arguments bundle, so it must be called before the fragment is
     * attached; the values are read back under the same two keys in onFragmentReady.
     */
    public void setTitleAndDelete(String title, boolean deletable) {
        Bundle bundle = new Bundle();
        bundle.putString("titleKey", title);
        bundle.putBoolean("deleteKey", deletable);
        this.setArguments(bundle);
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        Bundle bundle = this.getArguments();
        // Without arguments, title stays null and deletable stays false, so neither list allows
        // deletion.
        if (null != bundle) {
            title = bundle.getString("titleKey");
            deletable = bundle.getBoolean("deleteKey");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        TabBarHeaders.TabBarHeader tabBarHeader = new TabBarHeaders.TabBarHeader();
        setHeaderStyle(tabBarHeader);
        TabMenu tabMenu = tabBarHeader.getTabMenu();
        // The tab order here has to match the addPage order below: index 0 is the "show" list and
        // index 1 is the "product" list.
        tabMenu.addTabs(SkinFacade.getSkinString(R.string.title_jjzp), SkinFacade.getSkinString(R.string.title_creation_courseware));

        tabPagerAdapter = new PageSwitcher(getListContainer());
        activityHelper = new com.quanevan.common.UI.activity.ActivityResultDispatcher(getActivity());

        // userId comes from setUserId rather than from the arguments, so it must be set before
        // initData runs, or the requester is built with null.
        ShareListHelper.UserShareRequester requester1 = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.show, userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
        courseShowFragment = new ShareListPage.Builder(getBaseActivity()).withDataSource(requester1).build();
        courseShowFragment.setDeletable(deletable);
        tabPagerAdapter.addPage(tabMenu.getTabView(0), courseShowFragment);
        ShareListHelper.UserShareRequester requester2 = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.product, userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
        // Both pages use the same deletable flag that was read from the arguments.
        productFragment = new ShareListPage.Builder(getBaseActivity()).withDataSource(requester2).build();
        productFragment.setDeletable(deletable);
        tabPagerAdapter.addPage(tabMenu.getTabView(1), productFragment);

        selectedTab = 0;
        // The first page is selected before the callback is registered, so this initial selection
        // does not go through the highlight callback.
        tabPagerAdapter.selectPage(selectedTab);

        tabPagerAdapter.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int index, SubviewBase subview, String sender) {

                // Keeps the tab strip highlight in step with the page PageSwitcher has just shown,
                // whether the change came from a tab tap or from code.
                tabMenu.highlightTab(index);
            }
        });
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
