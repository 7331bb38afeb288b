/*
 * Builds a tabbed page that lists shares by media type, with a time-scope menu and a delete toggle
 * in the header bar. initViews reads crowdScope, keyword, tabName and addClickListener, so they
 * must be set before it runs. Each tab gets a TimeScopeShareFragment with its own ShareListHandler
 * for the same crowd scope and keyword. The page callback maps the selected tab's tag to its
 * fragment, stores it in currentSubview and hands it the current timeScope. The delete toggle and
 * the time-scope menu act only on currentSubview, and changing tab resets the toggle.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordShowFilterPage extends RightBaseView {

    /**
     * Label resources for the six time-scope menu entries, in the order the menu lists them and
     * its click handler indexes them.
     */
    private static final int newestLabelRes = R.string.button_zxzp;
    private static final int allLabelRes = R.string.button_lszr;
    private static final int monthLabelRes = R.string.button_byzr;
    private static final int lastMonthLabelRes = R.string.button_syzr;
    private static final int weekLabelRes = R.string.button_bzzr;
    private static final int lastWeekLabelRes = R.string.button_szzr;
    /**
     * Set in initViews and cleared and dropped in release.
     */
    private PageSwitcher tabController;

    private TabMenu tabMenu;
    private SheetMenuControllerView timeScopeButton;
    private LSSheetMenu timeScopeMenu;
    private ColorFiltButton deleteButton;
    private TimeScopeShareFragment storySubview;
    private TimeScopeShareFragment bookSubview;
    private TimeScopeShareFragment dubbingSubview;
    private TimeScopeShareFragment solventSubview;

    /**
     * Read in initViews to configure every handler and fragment and to decide whether the delete
     * button and close image appear, so it must be set first.
     */
    private eCrowdScope crowdScope;
    private String tabName;
    private String keyword;
    /**
     * Starts at newest to match the button label set in initViews, and is handed to each fragment
     * when its tab is selected.
     */
    private eTimeScope timeScope = eTimeScope.newest;
    private RecordShowListener currentSubview;
    /**
     * False only while initViews selects the first tab, so that selection plays no click sound.
     */
    private boolean userTabSwitch = true;
    /**
     * Read once in initViews when the close image is added, so a listener set after that is not
     * attached.
     */
    private View.OnClickListener addClickListener;

    /**
     * text becomes the keyword for every tab's handler and may be null, which is what the
     * builder's one-argument constructor passes.
     */
    public RecordShowFilterPage(BaseActivity activity, String text) {
        super(activity);
        keyword = text;
    }

    public void setCrowdScope(eCrowdScope scope) {
        crowdScope = scope;
    }

    public void setTabName(String name) {
        tabName = name;
    }

    @Override
    protected void initViews() {

        super.initViews();

        TabMenuHeaderBar headerBar = new TabMenuHeaderBar();
        setHeaderLayout(headerBar);

        tabMenu = headerBar.getTabMenu();

        ViewGroup group = getFrameContainer();
        setDefaultBackground((View) group);
        tabController = new PageSwitcher(group);

        // With recording work or dubbing enabled, the tabs are story (if recording work is on),
        // then product, then dubbing (if dubbing is on); otherwise only a product tab titled with
        // tabName is added.
        if (AppGlobals.subjectConfig.hasRecordingWork || AppGlobals.subjectConfig.hasDubbing()) {
            if (AppGlobals.subjectConfig.hasRecordingWork) {
                // tab: 录音作品

                RecordFilterView<SShare> handler = new ShareListHelper.ShareListHandler(activity, eQueryMeidaType.story);
                handler.setCrowdScope(crowdScope, keyword);
                storySubview =  new TimeScopeShareFragment(getActivity(), eQueryMeidaType.story, crowdScope, handler);
                tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_lyzp)), storySubview, "mRecordShowView");

            }
            // tab: 绘本作品
            RecordFilterView<SShare> handler = new ShareListHelper.ShareListHandler(activity, eQueryMeidaType.product);
            handler.setCrowdScope(crowdScope, keyword);
            bookSubview = new TimeScopeShareFragment(getActivity(), eQueryMeidaType.product, crowdScope, handler);
            tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_czzp)), bookSubview, "mBookShowView");

            // 如果有配音
            if (AppGlobals.subjectConfig.hasDubbing()) {
                // tab: 配音作品
                RecordFilterView<SShare> dubbingHandler = new ShareListHelper.ShareListHandler(activity, eQueryMeidaType.dubbing);
                dubbingHandler.setCrowdScope(crowdScope, keyword);
                dubbingSubview = new TimeScopeShareFragment(getActivity(), eQueryMeidaType.dubbing, crowdScope, dubbingHandler);
                tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_dubbing_work)), dubbingSubview, "mDubbingShowView");

            }

        } else {
            RecordFilterView<SShare> handler = new ShareListHelper.ShareListHandler(activity, eQueryMeidaType.product);
            handler.setCrowdScope(crowdScope, keyword);
            bookSubview = new TimeScopeShareFragment(getActivity(), eQueryMeidaType.product, crowdScope, handler);
            // tabName is used only on this path, so it must be set before initViews when neither
            // recording work nor dubbing is enabled.
            tabController.addPageWithTag(tabMenu.addTab(tabName), bookSubview, "mBookShowView");

        }

        // 如果有解题,
        if (AppGlobals.subjectConfig.hasSolutions) {
            // tab: 解题作品
            RecordFilterView<SShare> handler = new ShareListHelper.ShareListHandler(activity, eQueryMeidaType.solvent);
            handler.setCrowdScope(crowdScope, keyword);
            solventSubview = new TimeScopeShareFragment(getActivity(), eQueryMeidaType.solvent, crowdScope, handler);
            tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_jtzp)), solventSubview, "mSolventShowView");
        }


        tabMenu.refreshTextMode();


        // The delete button is always created so its click listener can be bound, but it is shown
        // only for admin, manager or owner roles when crowdScope is all.
        deleteButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_s_chu));
        deleteButton.setVisibility(View.GONE);
        if ((AppGlobals.userSession.isAdminRole() || AppGlobals.userSession.isManagerRole() || AppGlobals.userSession.isOwnerRole()) && crowdScope == eCrowdScope.all) {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // English uses the wider spinner_9 width and other languages use spinner_7, while the text
        // size is text_button_radio only for Chinese and text_order_font otherwise.
        int widthPixel = 0;
        if (AppGlobals.kidsSetting.language == eLan.en) {
            int width = R.dimen.spinner_9_length_w;

            widthPixel = ViewUtils.getResourcePixelOffset(getActivity(), width);
        } else {
            int width = R.dimen.spinner_7_length_w;
            widthPixel = ViewUtils.getResourcePixelOffset(getActivity(), width);
        }
        int textSizeDimenId = (AppGlobals.kidsSetting.language == eLan.ch) ?
                R.dimen.text_button_radio : R.dimen.text_order_font;
        timeScopeButton = headerBar.addMenuController(widthPixel, textSizeDimenId);
        timeScopeButton.setText(SkinFacade.getSkinString(R.string.button_zxzp));

        // The close image appears only for the group scope when more than one group exists, and it
        // takes addClickListener as it stands at this moment.
        if (crowdScope == eCrowdScope.group && AppGlobals.runtimeConfig.groupCount > 1) {
            headerBar.addImageViewWithMargin(R.drawable.ls_close_chat_btn, ViewUtils.getResourcePixelOffset(getActivity(), R.dimen.button_screen_left_right_margin)).setOnClickListener(addClickListener);
        }

        tabController.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position, SubviewBase page, String tag) {
                if (userTabSwitch) {
                    AppGlobals.uiManager.playClick();
                }

                // Switching tab turns the delete toggle off and restores its label, and the
                // outgoing fragment, still held in currentSubview, is then given that reset state.
                if (deleteButton != null) {
                    deleteButton.setSelected(false);
                    SkinFacade.setTextViewText(deleteButton, R.string.button_s_chu);
                }
                if (currentSubview != null)
                    currentSubview.setLoading(deleteButton.selectedState);

                tabMenu.highlightTab(position);

                // The tag given to addPageWithTag identifies the fragment, for example
                // mBookShowView gives 0 and selects bookSubview. An unknown tag leaves -1, matches
                // no case and keeps the previous currentSubview. A null tag would throw
                // NullPointerException in the string switch.
                int tabType = -1;
                switch (tag) {
                    case "mRecordShowView":
                        tabType = 1;
                        break;
                    case "mBookShowView":
                        tabType = 0;
                        break;
                    case "mDubbingShowView":
                        tabType = 2;
                        break;
                    case "mSolventShowView":
                        tabType = 3;
                        break;
                }

                // Each branch replaces currentSubview and passes it the stored timeScope, so a
                // scope picked on one tab carries over to the next tab selected.
                switch (tabType) {
                    case 0:
                        currentSubview = bookSubview;
                        currentSubview.onTimeScopeChanged(timeScope);
                        break;
                    case 1:
                        currentSubview = storySubview;
                        currentSubview.onTimeScopeChanged(timeScope);
                        break;
                    case 2:
                        currentSubview = dubbingSubview;
                        currentSubview.onTimeScopeChanged(timeScope);
                        break;
                    case 3:
                        currentSubview = solventSubview;
                        currentSubview.onTimeScopeChanged(timeScope);
                        break;
                }

            }
        });

        // The callback is registered before this call so that, if it fires here, it sets
        // currentSubview for the first tab, and the cleared flag keeps this programmatic selection
        // silent.
        userTabSwitch = false;
        tabController.selectPage(0);
        userTabSwitch = true;

        timeScopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.uiManager.playClick();
                showTimeScopeMenu(v);
            }
        });

        // Flips the toggle, swaps the label between the cancel and delete texts, and passes the
        // new state to the current fragment through setLoading.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButton.setSelected(!deleteButton.selectedState);
                SkinFacade.setTextViewText(deleteButton, deleteButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);
                currentSubview.setLoading(deleteButton.selectedState);
            }
        });

    }

    private void showTimeScopeMenu(View view) {
        timeScopeMenu = new LSSheetMenu(getActivity(), new int[]{newestLabelRes, allLabelRes,
                monthLabelRes, lastMonthLabelRes, weekLabelRes, lastWeekLabelRes});
        timeScopeMenu.setControllerView(timeScopeButton);

        timeScopeMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                AppGlobals.uiManager.playClick();

                // Each index stores the matching eTimeScope and label, in the same order as the
                // resource array, then calls a different method on currentSubview; for example
                // index 2 sets month and calls onShow.
                switch (index) {
                    case 0:
                        timeScope = eTimeScope.newest;
                        timeScopeButton.setText(SkinFacade.getSkinString(newestLabelRes));
                        currentSubview.onRefresh();
                        break;
                    case 1:
                        timeScope = eTimeScope.all;
                        timeScopeButton.setText(SkinFacade.getSkinString(allLabelRes));
                        currentSubview.onLoadMore();
                        break;
                    case 2:
                        timeScope = eTimeScope.month;
                        timeScopeButton.setText(SkinFacade.getSkinString(monthLabelRes));
                        currentSubview.onShow();
                        break;
                    case 3:
                        timeScope = eTimeScope.lastmonth;
                        timeScopeButton.setText(SkinFacade.getSkinString(lastMonthLabelRes));
                        currentSubview.onHide();
                        break;
                    case 4:
                        timeScope = eTimeScope.week;
                        timeScopeButton.setText(SkinFacade.getSkinString(weekLabelRes));
                        currentSubview.onEmpty();
                        break;
                    case 5:
                        timeScope = eTimeScope.lastWeek;
                        timeScopeButton.setText(SkinFacade.getSkinString(lastWeekLabelRes));
                        currentSubview.onError();
                        break;
                }

            }
        });

        // Opens the menu under the button at the button's width with a small scaled offset, then
        // turns the button's arrow up.
        timeScopeMenu.showBelow(view, view.getWidth(), AppGlobals.runtimeConfig.screenLayout.scaleX(5));
        timeScopeButton.setArrowUp(true);
    }

    @Override
    public void release() {
        // release reference to subviews.
        if (tabController != null) {
            tabController.clearPages();
            tabController = null;
        }

        super.release();
    }

    public void setAddClickListener(View.OnClickListener listener) {
        addClickListener = listener;
    }


    /**
     * Creates the page at construction, and withCrowdScope sets the scope and returns the page
     * itself, which ends the chain.
     */
    public final static class RecordShowFilterPageBuilder {

        private RecordShowFilterPage page;

        public RecordShowFilterPageBuilder(BaseActivity activity, String keyword){
            page = new RecordShowFilterPage(activity, keyword);
        }

        /**
         * Leaves the keyword null.
         */
        public RecordShowFilterPageBuilder(BaseActivity activity){
            this(activity, null);
        }


        public RecordShowFilterPage withCrowdScope(eCrowdScope crowdScope){
            page.setCrowdScope(crowdScope);
            return page;
        }


    }
}
