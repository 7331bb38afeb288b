/*
 * Builds a tabbed screen of shared-work grids, one RecordShareGridView for each enabled kind of
 * work, under a header that holds a delete-toggle button and a sort menu. Which tabs exist depends
 * on the subject configuration flags. Each tab is registered with the PageSwitcher under a string
 * tag, and the page listener switches on that tag. The tab view owns the sort order and the button
 * state. On each page change it resets the button, clears the new page's delete mode and pushes
 * the current sort order into it. Sort choices and delete toggles always go to whichever grid is
 * current.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import com.quanevan.tyty.common.ui.ViewUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 作品展示标签页视图
 *
 */

public class RecordShowTabView extends RightBaseView {

    /**
     * Switches the grid pages inside the frame container; release clears its pages and drops it.
     */
    private PageSwitcher container;

    /**
     * A field stays null when its tab is not created, which is why onCreateContent checks each
     * one.
     */
    private RecordShareGridView recordView, agcView, dubbingView, solventView;
    /**
     * The grid that receives delete toggles and sort changes.
     */
    private RecordShareGridView currentView;
    private ColorFiltButton selectButton;
    private SheetMenuControllerView rankMenu;
    /**
     * One sort order shared by all tabs; a grid picks it up when its page is selected.
     */
    private eUserShareRankType rankType = eUserShareRankType.latest;
    private int currentTab;

    public RecordShowTabView(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        TabMenuHeaderBar tabHeaderBar = new TabMenuHeaderBar();
        setHeaderLayout(tabHeaderBar);

        selectButton = tabHeaderBar.addButtonByRes(R.string.button_s_chu);
        rankMenu = tabHeaderBar.addMenuController(getActivity().getResources().getDimensionPixelOffset(R.dimen.spinner_5_length_w));
        // The menu is built right after its controller is added, so its title starts with the
        // latest label.
        showRankMenu();

        final TabMenu tabMenu = tabHeaderBar.getTabMenu();
        ViewGroup content = getFrameContainer();
        setDefaultBackground(content);
        container = new PageSwitcher(content);

        // Example: recording work off, dubbing on, solutions on gives tabs at indexes 0, 1 and 2
        // tagged mAgcView, mDubbingSubview and mSovlentSubview. Only recordView and the single
        // fallback grid are created with refresh on start.
        if (AppGlobals.subjectConfig.hasRecordingWork || AppGlobals.subjectConfig.hasDubbing()) {

            if (AppGlobals.subjectConfig.hasRecordingWork) {
                View tabRecord = tabMenu.addTab(SkinFacade.getSkinString(R.string.title_lyzp));
                recordView = new RecordShareGridView(activity, eQueryMeidaType.story, true, SkinFacade.getSkinString(R.string.title_lyzp));
                container.addPageWithTag(tabRecord, recordView, "mRecordView");
            }

            // This product tab is created whichever of the two flags made the branch true.
            View tabWork = tabMenu.addTab(SkinFacade.getSkinString(R.string.title_czzp));
            agcView = new RecordShareGridView(activity, eQueryMeidaType.product, false, SkinFacade.getSkinString(R.string.title_czzp));
            container.addPageWithTag(tabWork, agcView, "mAgcView");

            if (AppGlobals.subjectConfig.hasDubbing()) {
                View tabDubbing = tabMenu.addTab(SkinFacade.getSkinString(R.string.title_dubbing_work));
                dubbingView = new RecordShareGridView(activity, eQueryMeidaType.dubbing, false, SkinFacade.getSkinString(R.string.title_dubbing_work));
                container.addPageWithTag(tabDubbing, dubbingView, "mDubbingSubview");
            }

        } else {
            // Fallback when neither recording nor dubbing is enabled: a single product grid that
            // loads at once and uses the student label in its empty text.
            View tabMine = tabMenu.addTab(SkinFacade.getSkinString(R.string.button_wdzp_mine));
            agcView = new RecordShareGridView(activity, eQueryMeidaType.product, true, SkinFacade.getSkinString(R.string.title_czzp_stu));
            container.addPageWithTag(tabMine, agcView, "mAgcView");
        }

        // Added after either branch, so when present the solvent tab is always last.
        if (AppGlobals.subjectConfig.hasSolutions) {
            View tabQus = tabMenu.addTab(SkinFacade.getSkinString(R.string.title_jtzp));
            solventView = new RecordShareGridView(activity, eQueryMeidaType.solvent, false, SkinFacade.getSkinString(R.string.title_jtzp));
            container.addPageWithTag(tabQus, solventView, "mSovlentSubview");
        }

        // Set here because the page listener below is not yet registered when the first page is
        // selected.
        currentView = (RecordShareGridView) container.getRootPage();

        //color button init
        tabMenu.refreshTextMode();
        tabMenu.setClickAnimated();

        currentTab = 0;
        // The first selection happens before setPageCallback, so the listener does not handle it,
        // and the first grid depends on its own refresh-on-start flag.
        container.selectPage(0);
        container.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int index, SubviewBase page, String tag) {
                tabMenu.highlightTab(index);
                currentTab = index;
                // The new page's onCreateContent clears its delete mode, so the button is reset
                // here to stay in step with it.
                selectButton.setSelected(false);
                SkinFacade.setTextViewText(selectButton, R.string.button_s_chu);

                // Each case first calls onCreateContent, which clears delete mode and refreshes,
                // then setRankType, which reloads from the first page. A grid therefore picks up a
                // sort order that was chosen while another tab was showing. An unknown tag leaves
                // currentView as it was.
                switch (tag) {
                    case "mRecordView":
                        currentView = recordView;
                        currentView.onCreateContent();
                        currentView.setRankType(rankType);
                        break;

                    case "mAgcView":
                        currentView = agcView;
                        currentView.onCreateContent();
                        currentView.setRankType(rankType);
                        break;

                    case "mSovlentSubview":
                        currentView = solventView;
                        currentView.onCreateContent();
                        currentView.setRankType(rankType);
                        break;

                    case "mDubbingSubview":
                        currentView = dubbingView;
                        currentView.onCreateContent();
                        currentView.setRankType(rankType);
                        break;

                    default:
                        break;
                }
            }
        });


        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state and the grid's delete mode flip together. Both start
                // off and page switches reset both, so the label shows cancel exactly while delete
                // mode is on.
                selectButton.setSelected(!selectButton.selectedState);
                SkinFacade.setTextViewText(selectButton, selectButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);
                currentView.toggleDeleteMode();
            }
        });


    }

    /**
     * Each item sets rankType, reloads the current grid and updates the label, then calls this
     * method again so the menu is rebuilt with a title for the new order. Example: picking the
     * second item sets flower, and the rebuilt title becomes the button_z_re string.
     */
    private void showRankMenu() {

        String[] labels = new String[]{SkinFacade.getSkinString(R.string.button_z_xing), SkinFacade.getSkinString(R.string.button_z_re)};

        SheetMenuBuilder builder = new SheetMenuBuilder()
                .setAnchor(getActivity(), rankMenu);
        builder.setTitle(getRankLabel());
        builder.setOffset(ViewUtils.dpToPx(5))
                .addItem(labels[0], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rankType = eUserShareRankType.latest;
                        currentView.setRankType(rankType);
                        rankMenu.setText(getRankLabel());
                        showRankMenu();
                    }
                })
                .addItem(labels[1], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rankType = eUserShareRankType.flower;
                        currentView.setRankType(rankType);
                        rankMenu.setText(getRankLabel());
                        showRankMenu();
                    }
                });
        builder.showAsOption();
    }


    /**
     * Any rank other than flower, latest included, maps to the first label.
     */
    private String getRankLabel() {
        switch (rankType) {
            case flower:
                return SkinFacade.getSkinString(R.string.button_z_re);
            case latest:
            default:
                return SkinFacade.getSkinString(R.string.button_z_xing);
        }

    }

    /**
     * Forwards to each grid that was created, clearing delete mode and refreshing every tab rather
     * than only the one showing.
     */
    @Override
    public void onCreateContent() {
        if (recordView != null)
            recordView.onCreateContent();
        if (agcView != null)
            agcView.onCreateContent();
        if (dubbingView != null)
            dubbingView.onCreateContent();
        if (solventView != null)
            solventView.onCreateContent();
    }

    @Override
    public void release() {
        super.release();

        // clearPages runs before the field is dropped so the switcher lets go of every grid page.
        if (container != null) {
            container.clearPages();
            container = null;
        }
    }
}
