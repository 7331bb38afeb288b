/*
 * Shows a tabbed friends screen: a friend list page and, when the subject config reports
 * achievements, three rank pages of the star, flower and thumb rank types. A TabMenu drives the
 * pages through a PageSwitcher. The shared fields timeScope and customDateRange hold the chosen
 * period. Picking an entry in the date sheet menu updates them, pushes the scope to
 * currentRankView and reloads it, and switching tabs reapplies them to the rank view that becomes
 * visible. The search button appears only on the friend list page and toggles that list between
 * its normal query and a nickname search through applySearch.
 */
package com.quanevan.tyty.inst.ui.friends.users;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.group.rank.DateRangeDialog;
import com.quanevan.tyty.inst.ui.group.rank.RankBaseView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendRankView2 extends LayoutSubview {

    TabMenu tabMenu;
    PageSwitcher tabPager;

    private SheetMenuControllerView dateMenu;

    /**
     * One scope is shared by every rank tab, so a tab switch keeps the period picked on another
     * tab. It starts at month, which matches the menu text set in initViews.
     */
    public eTimeScope timeScope = eTimeScope.month;

    FriendMonthRankView starRankView;
    FriendMonthRankView flowerRankView;
    FriendMonthRankView thumbRankView;
    /**
     * Null while the friend list page is selected, and also when the rank pages are never created.
     * The date menu handlers call it directly and rely on the date menu being hidden on that page.
     */
    FriendMonthRankView currentRankView;
    UmengEventLogger eventTracker;
    private ColorFiltButton searchButton;
    private FriendUserListView friendUserView;
    private TextView ranktPermisson;
    private TextView dateDesc;
    /**
     * Both slots hold the last custom range picked and are nulled whenever a non-custom scope is
     * chosen. They are read only when timeScope is custom.
     */
    private String[] customDateRange = new String[2];
    /**
     * Read only once, in initViews, where it is passed as the second FriendUserListView
     * constructor argument; that class stores the argument as groupId. Call setSearchKeyword
     * before initViews, or the value has no effect.
     */
    private String searchKeyword;

    private String[] tabTitles;

    public FriendRankView2(BaseActivity activity) {
        super(activity, R.layout.fragment_users_new);
        // Index 3 holds the friend list title and indexes 0 to 2 hold the rank titles. initViews
        // adds the friend list tab first, so tab order differs from array order.
        tabTitles = new String[]{SkinFacade.getSkinString(R.string.title_xxb),SkinFacade.getSkinString(R.string.title_hhb),SkinFacade.getSkinString(R.string.title_jzb),SkinFacade.getSkinString(R.string.title_x_you)};
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    protected void initViews() {

        ((LinearLayout) findView(R.id.school_friend_rank_bottom)).setVisibility(View.VISIBLE);

        dateMenu = (SheetMenuControllerView) findView(R.id.subview_user_date_spinn);
        // Must follow the dateMenu lookup, because buildDateMenu anchors the sheet to dateMenu.
        buildDateMenu();
        dateMenu.setText(SkinFacade.getSkinString(R.string.button_b_yue));

        ranktPermisson = (TextView) findView(R.id.friend_rank_perimisson);
        setViewVisible(ranktPermisson,true);
        SkinFacade.setTextViewText(ranktPermisson,R.string.description_xyxxjglykj);

        dateDesc = (TextView) findView(R.id.friend_rank_date_desc);

        searchButton = (ColorFiltButton) findView(R.id.subview_friends_search);
        searchButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendUserView == null) return;
                // searchActive decides whether the button starts a search or cancels the current
                // one.
                if (!friendUserView.searchActive) {
                    final String prompt =SkinFacade.getSkinString(R.string.description_qsrncjxss);
                    final InputDialog dialog = new InputDialog(getActivity(), "", prompt, new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String text) {
                            // The label changes to the cancel text only for non-empty input. Empty
                            // text still goes to applySearch, which then leaves search off, so the
                            // button keeps its search label.
                            if (!TextUtils.isEmpty(text)) {
                                searchButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                            }
                            friendUserView.applySearch(text);
                        }
                    });
                    dialog.show();
                } else {
                    searchButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
                    // Passing null makes applySearch turn search off and reload the list from its
                    // first page.
                    friendUserView.applySearch(null);
                }
            }
        });

        tabMenu = (TabMenu) findView(R.id.subview_friends);
        FrameLayout tabContainer = (FrameLayout) findView(R.id.subview_friend_container);
        tabContainer.setBackground(SkinFacade.getSkinDrawable(R.drawable.top_rec_half_circle_white));
        tabPager = new PageSwitcher(tabContainer);

        // Without achievements only page 0 exists, so the rank cases in the page callback are
        // never reached and currentRankView stays null.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            friendUserView = new FriendUserListView(getActivity(),searchKeyword);
            starRankView = new FriendMonthRankView(getActivity(), RankBaseView.eFrom.eSchoolmates, null, eCrowdScope.all, eRankType.star);
            flowerRankView = new FriendMonthRankView(getActivity(), RankBaseView.eFrom.eSchoolmates, null, eCrowdScope.all, eRankType.flower);
            thumbRankView = new FriendMonthRankView(getActivity(), RankBaseView.eFrom.eSchoolmates, null, eCrowdScope.all, eRankType.thumb);


            // The friend list is added first so it becomes page 0; the case indexes in the page
            // callback depend on this order of addPage calls.
            tabPager.addPage(tabMenu.addTab(tabTitles[3]), friendUserView);
            tabPager.addPage(tabMenu.addTab(tabTitles[0]), starRankView);
            tabPager.addPage(tabMenu.addTab(tabTitles[1]), flowerRankView);
            tabPager.addPage(tabMenu.addTab(tabTitles[2]), thumbRankView);
        } else {
            friendUserView = new FriendUserListView(getActivity(),searchKeyword);
            tabPager.addPage(tabMenu.addTab(tabTitles[3]), friendUserView);
        }

        tabMenu.setClickAnimated();
        tabMenu.refreshTextMode();
        tabPager.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int i, SubviewBase subView, String s) {
                // 0: friend list, 1: star rank, 2: flower rank, 3: thumb rank
                switch (i) {
                    case 0:
                        currentRankView = null;
                        setViewVisible(searchButton,true);
                        setViewVisible(dateMenu,false);
                        setViewVisible(dateDesc,false);
                        break;
                    case 1:
                        currentRankView = starRankView;
                        setViewVisible(searchButton,false);
                        setViewVisible(dateMenu,true);
                        // The date description is shown only for a custom scope, because
                        // updateDateDesc fills it only then.
                        setViewVisible(dateDesc,timeScope == eTimeScope.custom);
                        if (timeScope == eTimeScope.custom) {
                            // Each rank view keeps its own date range, so a custom range picked on
                            // another tab reaches this view only here. Scope and range are set
                            // before reloadRank so the reload uses them.
                            currentRankView.setDateRange(customDateRange[0], customDateRange[1]);
                        }
                        currentRankView.setTimeScope(timeScope);
                        currentRankView.reloadRank();
                        break;
                    case 2:
                        currentRankView = flowerRankView;
                        setViewVisible(searchButton,false);
                        setViewVisible(dateMenu,true);
                        setViewVisible(dateDesc,timeScope == eTimeScope.custom);
                        currentRankView.setTimeScope(timeScope);
                        if (timeScope == eTimeScope.custom) {
                            currentRankView.setDateRange(customDateRange[0], customDateRange[1]);
                        }
                        currentRankView.reloadRank();
                        break;
                    case 3:
                        currentRankView = thumbRankView;
                        setViewVisible(searchButton,false);
                        setViewVisible(dateMenu,true);
                        setViewVisible(dateDesc,timeScope == eTimeScope.custom);
                        currentRankView.setTimeScope(timeScope);
                        if (timeScope == eTimeScope.custom) {
                            currentRankView.setDateRange(customDateRange[0], customDateRange[1]);
                        }
                        currentRankView.reloadRank();
                        break;
                }
            }
        });
        // Selecting page 0 runs case 0 of the callback, which hides the date controls and shows
        // the search button at startup.
        tabPager.selectPage(0);
        // The tracker is created last; the menu handlers read it only on user clicks, which come
        // after initViews returns.
        eventTracker = UmengEventLogger.create(getActivity());

    }



    /**
     * Builds and shows the period sheet anchored to dateMenu, titled from the current timeScope.
     * Its six items set all, month, lastmonth, week, lastWeek and custom in that order. Each
     * handler calls buildDateMenu again, so the sheet is rebuilt with a title that matches the new
     * scope.
     */
    protected void buildDateMenu() {
        String[] dateRange = {
                SkinFacade.getSkinString(R.string.button_z_bang),
                SkinFacade.getSkinString(R.string.button_b_yue),
                SkinFacade.getSkinString(R.string.button_s_yue),
                SkinFacade.getSkinString(R.string.button_b_zhou),
                SkinFacade.getSkinString(R.string.button_s_zhou),
                SkinFacade.getSkinString(R.string.button_zdy)
        };

        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder().setAnchor(getActivity(), dateMenu);
        builder.setTitle(getTimeScopeTitle());
        builder.setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5)).addItem(dateRange[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.all;
                dateMenu.setText(dateRange[0]);
                buildDateMenu();
                // Empty strings make updateDateDesc hide the description for every non-custom
                // scope.
                updateDateDesc("", "");
                eventTracker.logEvent(UiStrings.totalBoard);
                currentRankView.setTimeScope(timeScope);
                currentRankView.reloadRank();
                // The range is cleared so that customDateRange is null whenever the scope is not
                // custom.
                clearCustomDateRange();
            }
        }).addItem(dateRange[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.month;
                eventTracker.logEvent(UiStrings.thisMonth);
                dateMenu.setText(dateRange[1]);
                buildDateMenu();
                updateDateDesc("", "");
                currentRankView.setTimeScope(timeScope);
                currentRankView.reloadRank();
                clearCustomDateRange();
            }
        }).addItem(dateRange[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.lastmonth;
                dateMenu.setText(dateRange[2]);
                buildDateMenu();
                updateDateDesc("", "");
                currentRankView.setTimeScope(timeScope);
                currentRankView.reloadRank();
                clearCustomDateRange();
                eventTracker.logEvent(UiStrings.lastMonth);
            }
        }).addItem(dateRange[3], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.week;
                dateMenu.setText(dateRange[3]);
                buildDateMenu();
                updateDateDesc("", "");
                currentRankView.setTimeScope(timeScope);
                currentRankView.reloadRank();
                clearCustomDateRange();
                eventTracker.logEvent(UiStrings.thisWeek);
            }
        }).addItem(dateRange[4], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.lastWeek;
                dateMenu.setText(dateRange[4]);
                buildDateMenu();
                updateDateDesc("", "");
                currentRankView.setTimeScope(timeScope);
                currentRankView.reloadRank();
                clearCustomDateRange();
            }
        });
        builder.addItem(dateRange[5], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom scope is set only inside the dialog's result callback, so closing the
                // dialog without a result keeps the previous scope and range.
                DateRangeDialog dlg = new DateRangeDialog(getActivity());
                dlg.setDateListener(new PairResultListener<String, String>() {
                    @Override
                    public void onResult(String left, String right) {

                        // Here the range is set on the current view before the scope; a later tab
                        // switch copies it to other views from customDateRange.
                        timeScope = eTimeScope.custom;
                        currentRankView.setDateRange(left, right);
                        dateMenu.setText(dateRange[5]);
                        buildDateMenu();
                        currentRankView.setTimeScope(timeScope);
                        currentRankView.reloadRank();
                        updateDateDesc(left, right);
                        // Stored so that onPageSelected can hand the same range to whichever rank
                        // tab is opened next.
                        setCustomDateRange(left, right);
                    }
                });
                dlg.show();
            }
        });

        builder.showAsOption();
    }

    private void clearCustomDateRange() {
        customDateRange[0] = customDateRange[1] = null;
    }

    private void setCustomDateRange(String left, String right) {
        customDateRange[0] = left;
        customDateRange[1] = right;
    }

    private void updateDateDesc(String left, String right) {
        // If either bound is null or empty, the description is hidden instead of showing half a
        // range.
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
            dateDesc.setVisibility(View.GONE);
        } else {
            dateDesc.setVisibility(View.VISIBLE);
            // Both bounds go through dayFormatter.convertPattern with "yyyy/MM/dd", and the
            // results are inserted by String.format into the skin string.
            dateDesc.setText(String.format(SkinFacade.getSkinString(R.string.description_zhi_enq_2s), DateTimeUtils.dayFormatter.convertPattern(left, "yyyy/MM/dd"),
                    DateTimeUtils.dayFormatter.convertPattern(right, "yyyy/MM/dd")));
        }
    }

    /**
     * Maps each scope to the same skin string its menu item uses. Any value not matched by the
     * switch falls through to the same string as the all scope.
     */
    private String getTimeScopeTitle() {
        switch (timeScope) {
            case month:
                return SkinFacade.getSkinString(R.string.button_b_yue);
            case all:
                return SkinFacade.getSkinString(R.string.button_z_bang);
            case custom:
                return SkinFacade.getSkinString(R.string.button_zdy);
            case lastmonth:
                return SkinFacade.getSkinString(R.string.button_s_yue);
            case week:
                return SkinFacade.getSkinString(R.string.button_b_zhou);
            case lastWeek:
                return SkinFacade.getSkinString(R.string.button_s_zhou);
        }

        return SkinFacade.getSkinString(R.string.button_z_bang);
    }

    @Override
    public void release() {

        super.release();

        // The null check lets release run safely before initViews or a second time. Clearing the
        // pages drops the list and rank subviews.
        if (tabPager != null) {
            tabPager.clearPages();
            tabPager = null;
        }
    }
}
