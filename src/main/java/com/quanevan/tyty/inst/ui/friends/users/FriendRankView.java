/*
 * Hosts the friends screen as tabbed pages. The friend list is always present, and when
 * achievements are enabled there are also star, flower and thumb rank boards. Selecting a page
 * chooses which header controls show: add and delete for the list, the time-scope spinner and
 * date-range bar for the boards. Selecting a board also makes it currentRankView and pushes the
 * shared timeScope and customRange into it before reloading. The time-scope menu writes timeScope,
 * applies it to the current board and rebuilds itself so its title follows the choice.
 */
package com.quanevan.tyty.inst.ui.friends.users;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.group.rank.DateRangeDialog;
import com.quanevan.tyty.inst.ui.group.rank.RankBaseView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FriendRankView extends LayoutSubview {
    public FriendRankView(BaseActivity activity) {
        super(activity, R.layout.fragment_users_new);
    }

    private ColorFiltButton searchButton, deleteButton;
    private SheetMenuControllerView dateSpinner;

    private TextView rankDateDesc;
    /**
     * One scope is shared by all three boards. Its starting value of month matches the spinner
     * label set in initViews.
     */
    private eTimeScope timeScope = eTimeScope.month;
    /**
     * Holds the start and end dates of the last custom pick. Its entries stay null until then. It
     * is read only when timeScope is custom, and that scope is set only in the same dialog
     * callback that fills it.
     */
    private String [] customRange = new String[2];
    TabMenu tabMenu;
    PageSwitcher contentPanel;
    private FriendMonthRankView starRankView, flowerRankView, thumbRankView;
    private FriendListView friendListView;


    /**
     * Null while the friend list page is shown. The menu handlers call it without a check, so they
     * must run only while a board page is selected. Page 0 hides the spinner that opens the menu.
     */
    private FriendMonthRankView currentRankView;
    public UmengEventLogger eventTracker;
    private LinearLayout  schoolRankBottom;


    /**
     * The entry at index 3 is the friends tab and is added first. Entries 0 to 2 are the star,
     * flower and thumb tabs, so array order differs from tab order.
     */
    private String tabTitles[] = {
            SkinFacade.getSkinString(R.string.title_xxb),
                    SkinFacade.getSkinString(R.string.title_hhb)
                    ,SkinFacade.getSkinString(R.string.title_jzb)
                    ,SkinFacade.getSkinString(R.string.title_h_you)};

    @Override
    protected void initViews() {
        {
            schoolRankBottom = (LinearLayout) findView(R.id.school_friend_rank_bottom);
            rankDateDesc = (TextView) findView(R.id.friend_rank_date_desc);
        }

        dateSpinner = (SheetMenuControllerView) findView(R.id.subview_user_date_spinn);
        // Must follow the lookup of dateSpinner, because the menu anchors to it.
        initTimeScopeMenu();

        dateSpinner.setText(SkinFacade.getSkinString(R.string.button_b_yue));

        searchButton = (ColorFiltButton) findView(R.id.subview_friends_search);
        deleteButton = (ColorFiltButton) findView(R.id.subview_friend_delete);
        SkinFacade.setTextViewText(searchButton , R.string.button_t_jia);
        SkinFacade.setTextViewText(deleteButton , R.string.button_s_chu);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendListView != null)
                    friendListView.showAddFriendDialog();
            }
        });
        // Toggles edit mode on the friend list. The button reads "cancel" while editing and
        // "delete" otherwise.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendListView != null) {
                    friendListView.toggleEditMode();
                    SkinFacade.setTextViewText(deleteButton, friendListView.editMode? R.string.button_q_xiao : R.string.button_s_chu);
                }
            }
        });

        tabMenu = (TabMenu) findView(R.id.subview_friends);

        FrameLayout pagesCanvas = (FrameLayout) findView(R.id.subview_friend_container);
        pagesCanvas.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));

        contentPanel = new PageSwitcher(pagesCanvas);

        // Page indexes are 0 for the list, 1 for star, 2 for flower and 3 for thumb, matching the
        // switch below. Without achievements only page 0 is added.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            friendListView = new FriendListView(getActivity());
            // All three boards use crowd id "0" with the friends scope and differ only in rank
            // type.
            flowerRankView = new FriendMonthRankView(getActivity(), RankBaseView.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.flower);
            starRankView = new FriendMonthRankView(getActivity(), RankBaseView.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.star);
            thumbRankView = new FriendMonthRankView(getActivity(), RankBaseView.eFrom.eFriends, "0", eCrowdScope.friends, eRankType.thumb);

            contentPanel.addPage(tabMenu.addTab(tabTitles[3]), friendListView);

            contentPanel.addPage(tabMenu.addTab(tabTitles[0]), starRankView);

            contentPanel.addPage(tabMenu.addTab(tabTitles[1]), flowerRankView);

            contentPanel.addPage(tabMenu.addTab(tabTitles[2]), thumbRankView);

        } else {
            friendListView = new FriendListView(getActivity());
            contentPanel.addPage(tabMenu.addTab(tabTitles[3]), friendListView);
        }



        tabMenu.setClickAnimated();
        contentPanel.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int index, SubviewBase subview, String tabID) {
                // page 0 is the friend list, pages 1-3 are the rank boards
                switch (index) {
                    case 0:
                        // The list page shows the add and delete buttons and hides the spinner and
                        // the range bar.
                        setControlsVisible(true, true, false, false);
                        currentRankView = null;
                        break;
                    case 1:
                        // The range bar shows only under the custom scope. For example, after a
                        // custom pick on the star board, switching to flower gives it the custom
                        // scope and the same two dates before it reloads.
                        setControlsVisible(false, false, true, timeScope == eTimeScope.custom);
                        currentRankView = starRankView;
                        currentRankView.setTimeScope(timeScope);
                        if( timeScope == eTimeScope.custom){
                            currentRankView.setDateRange(customRange[0], customRange[1]);
                        }
                        currentRankView.reloadRank();
                        break;
                    case 2:
                        setControlsVisible(false, false, true, timeScope == eTimeScope.custom);
                        currentRankView = flowerRankView;
                        currentRankView.setTimeScope(timeScope);
                        if( timeScope == eTimeScope.custom){
                            currentRankView.setDateRange(customRange[0], customRange[1]);
                        }
                        currentRankView.reloadRank();
                        break;
                    case 3:
                        setControlsVisible(false, false, true, timeScope == eTimeScope.custom);
                        currentRankView = thumbRankView;
                        currentRankView.setTimeScope(timeScope);
                        if( timeScope == eTimeScope.custom){
                            currentRankView.setDateRange(customRange[0], customRange[1]);
                        }
                        currentRankView.reloadRank();
                        break;
                }
            }
        });
        // The screen opens on the friend list page.
        contentPanel.selectPage(0);

        // Created last. The menu handlers that use it run only on later clicks.
        eventTracker = UmengEventLogger.create(getActivity());
    }

    /**
     * Maps the current scope to its menu label. The all scope and any unlisted scope both get the
     * total-board label.
     */
    private String getTimeScopeTitle()
    {
        switch (timeScope)
        {
            case month:
                return SkinFacade.getSkinString(R.string.button_b_yue);
            case all:
                return SkinFacade.getSkinString(R.string.button_z_bang);
            case lastmonth:
                return  SkinFacade.getSkinString(R.string.button_s_yue);
            case week:
                return SkinFacade.getSkinString(R.string.button_b_zhou);
            case lastWeek:
                return SkinFacade.getSkinString(R.string.button_s_zhou);
            case custom:
                return SkinFacade.getSkinString(R.string.button_zdy);
            default:
                return SkinFacade.getSkinString(R.string.button_z_bang);
        }
    }

    /**
     * Each preset item sets the scope and spinner text, applies the scope to the current board,
     * hides the range bar and reloads the board. Each one then rebuilds the menu, so the title
     * from getTimeScopeTitle matches the new scope.
     */
    protected void initTimeScopeMenu() {
        // Entry order matches the order items are added below and the scope each item assigns.
        final String[] split = {SkinFacade.getSkinString(R.string.button_z_bang),
                SkinFacade.getSkinString(R.string.button_b_yue),
                SkinFacade.getSkinString(R.string.button_s_yue),
                SkinFacade.getSkinString(R.string.button_b_zhou),
                SkinFacade.getSkinString(R.string.button_s_zhou),
                SkinFacade.getSkinString(R.string.button_zdy)};

        final SheetMenuPresenter.SheetMenuBuilder menu = new SheetMenuPresenter.SheetMenuBuilder().setAnchor(getActivity(), dateSpinner);
        menu.setTitle(getTimeScopeTitle());
        // The offset is 5 passed through the screen layout's horizontal scaling.
        menu.setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5))
                .addItem(split[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.all;
                dateSpinner.setText(split[0]);
                currentRankView.setTimeScope(timeScope);
                // Empty strings make showCustomRange hide the range bar. customRange keeps its old
                // dates, but they are not read under a preset scope.
                showCustomRange("" ,"");
                currentRankView.reloadRank();

                eventTracker.logEvent(UiStrings.totalBoard);

                initTimeScopeMenu();
            }
        }).addItem(split[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.month;
                eventTracker.logEvent(UiStrings.thisMonth);
                dateSpinner.setText(split[1]);
                currentRankView.setTimeScope(timeScope);
                showCustomRange("" ,"");
                currentRankView.reloadRank();
                initTimeScopeMenu();
            }
        }).addItem(split[2], new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timeScope = eTimeScope.lastmonth;
                        dateSpinner.setText(split[2]);
                        currentRankView.setTimeScope(timeScope);
                        showCustomRange("" ,"");
                        currentRankView.reloadRank();
                        eventTracker.logEvent(UiStrings.lastMonth);

                        initTimeScopeMenu();
                    }
                }).addItem(split[3], new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timeScope = eTimeScope.week;
                        dateSpinner.setText(split[3]);
                        currentRankView.setTimeScope(timeScope);
                        showCustomRange("" ,"");
                        currentRankView.reloadRank();
                        eventTracker.logEvent(UiStrings.thisWeek);

                        initTimeScopeMenu();
                    }
                }).addItem(split[4], new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timeScope = eTimeScope.lastWeek;
                        dateSpinner.setText(split[4]);
                        currentRankView.setTimeScope(timeScope);
                        showCustomRange("" ,"");
                        currentRankView.reloadRank();
                        initTimeScopeMenu();
                    }
                });

        menu.addItem(split[5], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes until the dialog returns a start and end date.
                DateRangeDialog dialog = new DateRangeDialog(getActivity());
                dialog.setDateListener(new PairResultListener<String, String>() {
                    @Override
                    public void onResult(String startDate, String endDate) {
                        timeScope = eTimeScope.custom;
                        dateSpinner.setText(split[5]);
                        currentRankView.setTimeScope(timeScope);
                        currentRankView.setDateRange(startDate, endDate);
                        currentRankView.reloadRank();

                        showCustomRange(startDate, endDate);

                        // The dates are stored so that later page switches apply the same range to
                        // the other boards.
                        customRange[0] = startDate; customRange[1] = endDate;

                        initTimeScopeMenu();
                    }
                });
                dialog.show();
            }
        });
        menu.showAsOption();

    }

    /**
     * When both dates are non-empty, shows the bar and fills the description with both dates
     * reformatted as yyyy/MM/dd. When either is empty, only the bar is hidden.
     */
    private void showCustomRange(String start , String end){
        if(!(TextUtils.isEmpty(start) || TextUtils.isEmpty(end))){
            setViewVisible(schoolRankBottom, true);
            setViewVisible(rankDateDesc, true);
            rankDateDesc.setText(String.format(SkinFacade.getSkinString(R.string.description_zhi_enq_2s) ,
                    DateTimeUtils.dayFormatter.convertPattern(start, "yyyy/MM/dd") ,
                    DateTimeUtils.dayFormatter.convertPattern(end, "yyyy/MM/dd")));
        }
        else{
            setViewVisible(schoolRankBottom, false);
        }
    }

    /**
     * The four flags map in order to the add button, the delete button, the spinner and the range
     * bar.
     */
    private void setControlsVisible(boolean search, boolean delete, boolean spinner , boolean rangeBar){
        setViewVisible(searchButton, search);
        setViewVisible(deleteButton, delete);
        setViewVisible(dateSpinner, spinner);
        setViewVisible(schoolRankBottom, rangeBar );
    }

    /**
     * Leaves edit mode on the friend list. It does not relabel the delete button.
     */
    public void exitEditMode() {
        if (friendListView != null)
            friendListView.stopEditing();
    }

    @Override
    public void release() {
        super.release();
        if(contentPanel != null){
            // Clears the pages before dropping the switcher. The null check lets release run more
            // than once.
            contentPanel.clearPages();
            contentPanel = null;
        }
    }
}
