/*
 * Builds a tabbed page of the signed-in user's shared works: a courseware grid that is always
 * present, an optional show grid and an optional dubbing grid. Each grid is a ShareGridPage fed by
 * a UserShareRequester for the user's id. AppGlobals.subjectConfig decides which tabs exist and in
 * what order, and initViews registers each panel with a PageSwitcher against the tab view at the
 * same index, so tab labels and panels must be added in matching order. One shared edit button
 * toggles edit mode on whichever panel is current, and a tab change first leaves edit mode on the
 * old panel and resets the button. onCreateContent loads every panel that exists, and release
 * clears the switcher's pages.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordShowPage extends RightBaseView {

    /**
     * Null unless the show tab is built, which happens only when there is no song library and the
     * material library is absent or not cache-enabled; onCreateContent and the dubbing tab index
     * both test it.
     */
    private ShareGridPage showPanel;
    /**
     * Built in every branch of initViews, so it is non-null once initViews has run.
     */
    private ShareGridPage productPanel;
    /**
     * Null unless subjectConfig.hasDubbing() is true.
     */
    private ShareGridPage dubbingPanel;
    /**
     * Pairs each tab view with its panel and reports tab changes to the callback set in initViews;
     * release clears it.
     */
    private PageSwitcher tabController;

    /**
     * Always the panel of the selected tab: set for position 0 in initViews, then taken from the
     * page callback.
     */
    private ShareGridPage currentPanel;

    public RecordShowPage(BaseActivity activity) {
        super(activity);
    }


    @Override
    protected void initViews() {
        super.initViews();

        TabMenuHeaderBar header = new TabMenuHeaderBar();
        setHeaderLayout(header);

        final TabMenu tabMenu = header.getTabMenu();
        // The single edit button shared by every tab; selectedState tracks whether the current
        // panel is in edit mode, and its text alternates between button_s_chu and button_q_xiao.
        final ColorFiltButton editButton = header.addButton(SkinFacade.getSkinString(R.string.button_s_chu));

        //add Tab, order depends on whether creation comes first
        if (!AppGlobals.subjectConfig.isCreationFirst) {
            // Two tabs are added only when there is no song library and the material library is
            // absent or not cache-enabled; otherwise the courseware tab is the only one. The same
            // condition is repeated below when the panels are built and must stay identical, or
            // tab positions and panels fall out of step. Example: creation not first and the
            // condition true gives title_jjzp at 0 and courseware at 1.
            if (!AppGlobals.subjectConfig.hasSongLibrary && (AppGlobals.subjectConfig.myMaterialLibrary == null || !AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled())) {
                tabMenu.addTabs(SkinFacade.getSkinString(R.string.title_jjzp), SkinFacade.getSkinString(R.string.title_creation_courseware));
            } else {
                tabMenu.addTabs(new String[]{SkinFacade.getSkinString(R.string.title_creation_courseware)});
            }
        } else {
            if (!AppGlobals.subjectConfig.hasSongLibrary && (AppGlobals.subjectConfig.myMaterialLibrary == null || !AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled())) {
                tabMenu.addTabs(SkinFacade.getSkinString(R.string.title_creation_courseware), SkinFacade.getSkinString(R.string.title_jjzp));
            } else {
                tabMenu.addTabs(new String[]{SkinFacade.getSkinString(R.string.title_creation_courseware)});
            }
        }

        // Added after the other tabs, so the dubbing tab is always the last one.
        if (AppGlobals.subjectConfig.hasDubbing()) {
            tabMenu.addTab(SkinFacade.getSkinString(R.string.title_dubbing_work));
        }
        // Runs after all tabs are added so the text mode covers every tab.
        tabMenu.refreshTextMode();

        //content
        ViewGroup pagesContainer = this.getFrameContainer();//dynamic content
        setDefaultBackground(pagesContainer);

        // The switcher shows its pages inside the frame container set up above.
        tabController = new PageSwitcher(pagesContainer);
        // Panels are built and registered in the same order as the tab labels above, so tab view i
        // always belongs to the panel shown for position i.
        if (AppGlobals.subjectConfig.isCreationFirst) {
            if (!AppGlobals.subjectConfig.hasSongLibrary && (AppGlobals.subjectConfig.myMaterialLibrary == null || !AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled())) {
                // Every requester is bound to the signed-in user's id and shares the same message
                // string; only the media type differs per panel.
                ShareListHelper.UserShareRequester source = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.product, AppGlobals.userSession.profile.userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
                productPanel = new ShareGridPage.Builder(activity)
                        .withDataSource(source)
                        .withMediaType(eQueryMeidaType.product)
                        .withDeletable()
                        .withOwnerName(SkinFacade.getSkinString(R.string.title_creation_courseware))
                        .build();

                source = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.show, AppGlobals.userSession.profile.userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
                showPanel = new ShareGridPage.Builder(activity)
                        .withDataSource(source)
                        .withDeletable()
                        .withMediaType(eQueryMeidaType.show)
                        .withOwnerName(SkinFacade.getSkinString(R.string.title_jjzp))
                        .build();

                tabController.addPage(tabMenu.getTabView(0), productPanel);
                tabController.addPage(tabMenu.getTabView(1), showPanel);
                // The panel at index 0 is made current here to match selectPage(0) below.
                currentPanel = productPanel;
            } else {
                ShareListHelper.UserShareRequester source = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.product, AppGlobals.userSession.profile.userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
                productPanel = new ShareGridPage.Builder(activity)
                        .withDataSource(source)
                        .withMediaType(eQueryMeidaType.product)
                        .withDeletable()
                        .withOwnerName(SkinFacade.getSkinString(R.string.title_creation_courseware))
                        .build();

                tabController.addPage(tabMenu.getTabView(0), productPanel);
                // Only the courseware tab exists in this case, so it is the current panel.
                currentPanel = productPanel;
            }
        } else {
            if (!AppGlobals.subjectConfig.hasSongLibrary && (AppGlobals.subjectConfig.myMaterialLibrary == null || !AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled())) {
                ShareListHelper.UserShareRequester source = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.show, AppGlobals.userSession.profile.userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
                showPanel = new ShareGridPage.Builder(activity)
                        .withDataSource(source)
                        .withDeletable()
                        .withMediaType(eQueryMeidaType.show)
                        .withOwnerName(SkinFacade.getSkinString(R.string.title_jjzp))
                        .build();

                source = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.product, AppGlobals.userSession.profile.userId, SkinFacade.getSkinString(R.string.message_tst_courseshow));
                productPanel = new ShareGridPage.Builder(activity)
                        .withDataSource(source)
                        .withMediaType(eQueryMeidaType.product)
                        .withDeletable()
                        .withOwnerName(SkinFacade.getSkinString(R.string.title_creation_courseware))
                        .build();

                // This is the reverse of the creation-first order. The page callback gets each
                // panel from the switcher, so it follows either order.
                tabController.addPage(tabMenu.getTabView(0), showPanel);
                tabController.addPage(tabMenu.getTabView(1), productPanel);
                // In the non-creation-first order the show grid sits at index 0, so it starts as
                // the current panel.
                currentPanel = showPanel;
            } else {
                ShareListHelper.UserShareRequester source = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.product, AppGlobals.userSession.profile.userId,SkinFacade.getSkinString(R.string.message_tst_courseshow));
                productPanel = new ShareGridPage.Builder(activity)
                        .withDataSource(source)
                        .withMediaType(eQueryMeidaType.product)
                        .withDeletable()
                        .withOwnerName(SkinFacade.getSkinString(R.string.title_creation_courseware))
                        .build();

                tabController.addPage(tabMenu.getTabView(0), productPanel);
                currentPanel = productPanel;
            }

        }

        if (AppGlobals.subjectConfig.hasDubbing()) {
            // Example of the tab index: with show and courseware tabs present, showPanel is
            // non-null and dubbing goes to tab 2; with only the courseware tab it goes to tab 1.
            ShareListHelper.UserShareRequester source = new ShareListHelper.UserShareRequester(getActivity(), eQueryMeidaType.dubbing, AppGlobals.userSession.profile.userId,SkinFacade.getSkinString(R.string.message_tst_courseshow));
            dubbingPanel = new ShareGridPage.Builder(activity)
                    .withDataSource(source)
                    .withMediaType(eQueryMeidaType.dubbing)
                    .withOwnerName(SkinFacade.getSkinString(R.string.title_dubbing_work))
                    .withDeletable()
                    .build();
            // The dubbing panel is registered against the tab position after the other tabs.
            tabController.addPage(tabMenu.getTabView(showPanel != null ? 2 : 1), dubbingPanel);
        }

        // Selected before the callback is installed, so this first selection does not run the edit
        // reset or onCreateContent; currentPanel was already set to match.
        tabController.selectPage(0);
        tabController.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position, SubviewBase currentPage, String menu) {
                // The switcher hands over the panel registered at this position, so currentPanel
                // follows the tab order built above without a mapping of its own.
                if (editButton.selectedState) {
                    // At this point currentPanel is still the panel being left, so an active edit
                    // mode is switched off before the reference moves to the new panel.
                    currentPanel.toggleEditMode();
                }
                tabMenu.highlightTab(position);
                // The button always returns to its non-edit state on a tab change, since the new
                // panel starts out of edit mode from this page's point of view.
                editButton.setSelected(false);
                SkinFacade.setTextViewText(editButton, R.string.button_s_chu);
                currentPanel = (ShareGridPage) currentPage;
                if (AppGlobals.subjectConfig.isCreationFirst) {
                    // in creation-first mode the panel is not refreshed here
                    return;
                }
                // Outside creation-first mode, each tab change reloads the newly selected panel
                // and plays the click sound.
                currentPanel.onCreateContent();
                AppGlobals.uiManager.playClick();
            }
        });

        //button event

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state first, so the label and the panel toggle both follow the new
                // state and the button and current panel switch together.
                editButton.setSelected(!editButton.selectedState);
                SkinFacade.setTextViewText(editButton, editButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);
                currentPanel.toggleEditMode();
            }
        });
    }


    @Override
    public void onCreateContent() {
        // Loads each panel that exists; showPanel and dubbingPanel may be null depending on the
        // configuration.
        if (showPanel != null) {
            showPanel.onCreateContent();
        }

        if (productPanel != null) {
            productPanel.onCreateContent();
        }

        if (dubbingPanel != null) {
            dubbingPanel.onCreateContent();
        }
    }


    @Override
    public void release() {
        // tabController is null until initViews runs, so release before initViews skips the clear
        // and only calls the base release.
        if (tabController != null) {
            tabController.clearPages();
        }
        super.release();
    }
}
