/*
 * Builds a tabbed container of UserWorksPage lists for one user, with one tab for each media type
 * enabled in AppGlobals.subjectConfig. initViews installs a tab-bar header and adds each page to a
 * PageSwitcher together with its tab. It then commits the tabs, wires page changes to tab
 * highlighting and selects the first page. release clears the pages before the base release runs.
 */
package com.quanevan.tyty.inst.ui.user;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.TabBarHeaders;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserWorksTabsPage extends RightBaseView {

    private SUser targetUser;
    private PageSwitcher pagerAdapter;

    public UserWorksTabsPage(BaseActivity activity, SUser targetUser) {
        super(activity);
        this.targetUser = targetUser;
    }


    @Override
    protected void initViews() {
        super.initViews();

        TabBarHeaders.TabBarHeader header = new TabBarHeaders.TabBarHeader();
        setHeaderLayout(header);
        final TabMenu tabMenu = header.getTabMenu();

        // Each addPage call below pairs the tab returned by tabMenu.addTab with its page, so tab
        // order and page order are the same.
        pagerAdapter = new PageSwitcher(getFrameContainer());

        // add product page
        {
            // This tab is added first when enabled, so it takes index 0 whenever it exists.
            if (AppGlobals.subjectConfig.hasSolutions) {
                String title = SkinFacade.getSkinString(R.string.title_jtzp);
                UserWorksPage worksPageSolution = new UserWorksPage(activity, targetUser, eQueryMeidaType.solvent);
                pagerAdapter.addPage(tabMenu.addTab(title), worksPageSolution);
            }
        }
        // story, recording
        if (AppGlobals.subjectConfig.hasRecordingWork || AppGlobals.subjectConfig.hasDubbing()) {
            // jjzp or lyzp
            if (AppGlobals.subjectConfig.hasRecordingWork) {
                // Both the title and the media type depend on the session: usesShowMedia selects
                // the show type, and otherwise story is used.
                String title = AppGlobals.userSession.useStudentTitles() ? SkinFacade.getSkinString(R.string.title_lyzp) : SkinFacade.getSkinString(R.string.title_jjzp);
                eQueryMeidaType type = (AppGlobals.userSession.usesShowMedia()) ? eQueryMeidaType.show : eQueryMeidaType.story;
                UserWorksPage worksPageContent = new UserWorksPage(activity, targetUser, type);
                pagerAdapter.addPage(tabMenu.addTab(title), worksPageContent);
            }

            // czzp
            {
                // The product tab is added in both branches, so at least one page always exists
                // for selectPage(0). For example, with solutions off, recording on and dubbing
                // off, the tabs are recording and then product.
                String title = AppGlobals.userSession.useStudentTitles() ? SkinFacade.getSkinString(R.string.title_student_product) : SkinFacade.getSkinString(R.string.title_czzp);
                UserWorksPage worksPageCreate = new UserWorksPage(activity, targetUser, eQueryMeidaType.product);
                pagerAdapter.addPage(tabMenu.addTab(title), worksPageCreate);
            }

            // dubbing
            if (AppGlobals.subjectConfig.hasDubbing()) {
                String title = SkinFacade.getSkinString(R.string.title_dubbing_work);
                UserWorksPage worksDubbing = new UserWorksPage(activity, targetUser, eQueryMeidaType.dubbing);
                pagerAdapter.addPage(tabMenu.addTab(title), worksDubbing);
            }

        } else {    // for others
            {
                String title = AppGlobals.userSession.useStudentTitles() ? SkinFacade.getSkinString(R.string.title_student_product) : SkinFacade.getSkinString(R.string.title_czzp);
                UserWorksPage worksPageCreate = new UserWorksPage(activity, targetUser, eQueryMeidaType.product);
                pagerAdapter.addPage(tabMenu.addTab(title), worksPageCreate);
            }
        }

        // Called only after every addTab call above.
        tabMenu.addTabs();

        pagerAdapter.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int index, SubviewBase dialog, String data) {
                // Keeps the highlighted tab in step with whichever page the switcher shows.
                tabMenu.highlightTab(index);
            }
        });
        pagerAdapter.selectPage(0);

    }

    @Override
    public void release() {
        if (pagerAdapter != null) {
            // Pages are cleared before the base release runs; pagerAdapter is null if initViews
            // never ran.
            pagerAdapter.clearPages();
        }
        super.release();
    }
}
