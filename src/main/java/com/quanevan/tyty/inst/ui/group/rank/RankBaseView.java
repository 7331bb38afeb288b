/*
 * Abstract subview that shows a paged ranking list of users in one crowd for a chosen rank type
 * and time scope. initViews builds a RankListController and a PullListController and links them to
 * each other; responses come back through onRankingResponse. That callback re-sorts task rankings
 * on the client, removes the current user from the list and shows that user in a separate header.
 * A sheet menu anchored to the spinner changes timeScope, updates the titles and reloads; its
 * custom item gets dates from DateRangeDialog. Subclasses supply bindViews and may override
 * onCustomDateChanged; setTimeScope takes effect on load only if it is called before initViews
 * creates the controller.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class RankBaseView extends LayoutSubview implements RankResponseListener {
    /**
     * Chooses the header layout variant in initViews and which empty-state message is shown.
     */
    public enum eFrom {
        eSchoolmates, eFriends, eClass
    }

    /**
     * Created in initViews and cleared in release; setDateRange and reloadRank return early while
     * it is null.
     */
    private RankListController dataLoader;
    private String headerText;
    /**
     * When true, showTimeScopeMenu leaves out the custom date item; only applyRankType sets it,
     * and it is true only for the task rank type.
     */
    private boolean customHidden;
    /**
     * Forwarded to RankListController; the constructors without this flag pass true.
     */
    private boolean interactive;
    //呈现view
    public TextView rankTypeText;
    public TextView secondaryText;
    public HeaderTextview rankTitle;
    public TabMenu rankTitleTab;
    public SheetMenuControllerView spinner;
    private eFrom from;
    public PullListController<SUserStats, ListView> pagedList;
    private TextView nicknameText;
    private TextView orderText;
    public String crowdId;

    public eCrowdScope crowdScope;
    public eRankType rankType;
    public eTimeScope timeScope;

    //我的排名独有
    public LinearLayout myRankHead;
    public TextView myRankRange;
    public DisguiseImageView myAvatar;
    public TextView myNickname;
    public TextView myScore;
    public Button displayButton;
    public ImageView rankRangeImage;

    /**
     * Rewritten by shareRecord before each share that does not use a custom scope.
     */
    public String endDate;

    public RankBaseView(BaseActivity context, eFrom from, String crowdId, eCrowdScope crowdScope, eRankType rankType) {
        this(context, from, R.layout.subview_rank, crowdId, crowdScope, rankType);
    }

    public RankBaseView(BaseActivity baseActivity, eFrom from, int layout_id, String crowdId, eCrowdScope crowdScope, eRankType rankType) {
        this(baseActivity, from, layout_id, crowdId, crowdScope, rankType, true);
    }

    public RankBaseView(BaseActivity context, eFrom from, int layout_id, String crowdId, eCrowdScope crowdScope, eRankType rankType, boolean interactive) {
        super(context, layout_id);

        this.from = from;
        this.crowdId = crowdId;
        this.crowdScope = crowdScope;
        this.rankType = rankType;
        this.interactive = interactive;
    }

    /**
     * Created at the end of initViews; the time-scope menu handlers log through it.
     */
    public UmengEventLogger tracker;

    @Override
    public void initViews() {
        // Runs first so that subclass views are bound before the shared views are looked up.
        bindViews();

        orderText = (TextView) contentView.findViewById(R.id.class_rank_order);
        nicknameText = (TextView) contentView.findViewById(R.id.class_rank_nickname);
        rankTypeText = (TextView) contentView.findViewById(R.id.rank_type);
        rankTitle = (HeaderTextview) contentView.findViewById(R.id.rank_title);
        rankTitleTab = (TabMenu) contentView.findViewById(R.id.rank_title_tab);

        // Both branches find and show the spinner; the class variant also swaps the plain title
        // for the tab menu.
        if (from == eFrom.eClass) {
            spinner = (SheetMenuControllerView) contentView.findViewById(R.id.rank_spinner);
            spinner.setVisibility(View.VISIBLE);
            rankTitle.setVisibility(View.GONE);
            rankTitleTab.setVisibility(View.VISIBLE);
        } else {
            spinner = (SheetMenuControllerView) contentView.findViewById(R.id.rank_spinner);
            spinner.setVisibility(View.VISIBLE);

        }

        applyTextSkin(orderText, R.string.description_p_ming);
        applyTextSkin(nicknameText, R.string.description_x_yuan);

        // applyRankType sets the titles and, through setCustomHidden, builds the menu once before
        // the loader exists; the custom-title branch reads dataLoader, so it is reached only when
        // timeScope is custom.
        applyRankType(rankType);
        // A non-empty headerText replaces the title that applyRankType just set.
        if (!TextUtils.isEmpty(headerText))
            rankTitle.setText(headerText);

        // Takes timeScope as it is at this moment, so a scope set later reaches the loader only
        // through reloadRank.
        dataLoader = new RankListController(getActivity(), crowdId, crowdScope, timeScope, rankType, from, interactive, this);

        PullToRefreshListView rankList = (PullToRefreshListView) contentView.findViewById(R.id.rank_list);
        rankList.getRefreshableView().setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
        rankList.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(rankList.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        pagedList = new PullListController<>(activity, dataLoader, rankList, 20);

        // Completes the two-way link: the pager was built around dataLoader, and dataLoader now
        // gets the pager.
        dataLoader.setRankList(pagedList);

        // Only the star ranking starts loading here; the other types load when reloadRank is
        // called.
        if (rankType == eRankType.star)
            pagedList.loadNextPage();


        ViewUtils.applyTypefaceToViews(contentView.getContext(), findView(R.id.rank_head), myRankHead);
        // Rebuilds the menu now that the views are styled; the menu applyRankType built is
        // replaced.
        showTimeScopeMenu();
        tracker = UmengEventLogger.create(getActivity());


        // Empty-state content differs by source, and the schoolmates variant sets none here.
        if (from == eFrom.eFriends)
            pagedList.showState(R.drawable.ls_default_ranking_icon, R.string.nodata_message_header_no_friend_rank, R.string.nodata_message_content_no_friend_rank);
        else if (from == eFrom.eClass)
            pagedList.showMessage(R.drawable.ls_default_ranking_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_member_yet), "");

    }

    @Override
    public void onRankingResponse(UserRankingResponse response) {
        //任务表在客户端按比例总排序
        if (rankType == eRankType.task && response.userStats != null) {
            // Task rankings are re-sorted by completion percentage, highest first. For example,
            // done 3 of 4 gives 75 and done 1 of 2 gives 50; compare returns 50 - 75 = -25, so 75
            // sorts first. A null total counts as 0, and Collections.sort is stable, so equal
            // percentages keep the server order.
            Collections.sort(response.userStats, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {

                    return compareStats((SUserStats) o1, (SUserStats) o2);
                }


                int compareStats(SUserStats stats1, SUserStats stats2){
                    // 任务分总排序
                    int order1 = stats1.task.total == null ? 0 : (int)((Float.parseFloat(stats1.task.done)/Float.parseFloat(stats1.task.total)) * 100);
                    int order2 = stats2.task.total == null ? 0 : (int)((Float.parseFloat(stats2.task.done)/Float.parseFloat(stats2.task.total)) * 100);

                    int result = order2 - order1;// 排序按比例
                    return result;
                }

            });
        }

        // 如果服务器我的排名返回了信息
        if (response.me != null && response.userStats != null) {
            // 在list中，删除我的uid
            for (SUserStats stats : response.userStats) {
                // Only the first entry matching the current user is removed, and the loop breaks
                // at once, because continuing a for-each after remove would throw
                // ConcurrentModificationException.
                if (stats.user.userId.equals(response.me.user.userId)) {
                    response.userStats.remove(stats);
                    break;
                }
            }
        }

        // Called even when me is null, so that the header is hidden in that case.
        showMyRank(response.me);
    }

    /**
     * Sets the rank-type label and the title. Under a custom scope the title is formatted with the
     * loader's start and end dates. Task rankings clear the custom dates and hide the custom menu
     * item, while the other types re-enable it; every case rebuilds the menu through
     * setCustomHidden.
     */
    protected void applyRankType(eRankType type) {
        switch (type) {
            case star:
                rankTypeText.setText(SkinFacade.getSkinString(R.string.description_xxs));
                if (timeScope == eTimeScope.custom) {
                    rankTitle.setText(String.format(SkinFacade.getSkinString(R.string.title_xxb_enq_2s), dataLoader.customStartDate, dataLoader.customEndDate));
                } else {
                    rankTitle.setText(SkinFacade.getSkinString(R.string.title_xxb));
                }
                setCustomHidden(false);
                break;
            case thumb:
                rankTypeText.setText(SkinFacade.getSkinString(R.string.description_jzs));
                if (timeScope == eTimeScope.custom) {
                    rankTitle.setText(String.format(SkinFacade.getSkinString(R.string.title_jzb_enq_2s), dataLoader.customStartDate, dataLoader.customEndDate));
                } else {
                    rankTitle.setText(SkinFacade.getSkinString(R.string.title_jzb));
                }
                setCustomHidden(false);
                break;
            case flower:
                rankTypeText.setText(SkinFacade.getSkinString(R.string.description_hhs));
                if (timeScope == eTimeScope.custom) {
                    rankTitle.setText(String.format(SkinFacade.getSkinString(R.string.title_hhb_enq_2s), dataLoader.customStartDate, dataLoader.customEndDate));
                } else {
                    rankTitle.setText(SkinFacade.getSkinString(R.string.title_hhb));
                }
                setCustomHidden(false);
                break;
            case task:
                rankTypeText.setText(SkinFacade.getSkinString(R.string.description_wcd));
                if (timeScope == eTimeScope.custom) {
                    rankTitle.setText(String.format(SkinFacade.getSkinString(R.string.title_wcd_enq_2s), dataLoader.customStartDate, dataLoader.customEndDate));
                } else {
                    rankTitle.setText(SkinFacade.getSkinString(R.string.title_wcd));
                }
                onCustomDateChanged("", "");
                setCustomHidden(true);
                break;
        }
    }

    public void setTimeScope(eTimeScope timeScope) {
        this.timeScope = timeScope;
    }

    /**
     * The default branch covers the all scope and any scope without its own label, such as day.
     */
    private String getTimeScopeLabel() {
        switch (timeScope) {
            case month:
                return SkinFacade.getSkinString(R.string.button_b_yue);
            case lastmonth:
                return SkinFacade.getSkinString(R.string.button_s_yue);
            case lastWeek:
                return SkinFacade.getSkinString(R.string.button_s_zhou);
            case week:
                return SkinFacade.getSkinString(R.string.button_b_zhou);
            case custom:
                return SkinFacade.getSkinString(R.string.button_zdy);
            default:
                return SkinFacade.getSkinString(R.string.button_z_bang);
        }

    }

    protected void showTimeScopeMenu() {
        // Order matters: each index is used by the matching menu item and its spinner text below.
        final String[] labels = new String[]{
                SkinFacade.getSkinString(R.string.button_z_bang),
                SkinFacade.getSkinString(R.string.button_b_yue),
                SkinFacade.getSkinString(R.string.button_s_yue),
                SkinFacade.getSkinString(R.string.button_b_zhou),
                SkinFacade.getSkinString(R.string.button_s_zhou),
                SkinFacade.getSkinString(R.string.button_zdy)
        };

        // Each item sets timeScope before applyRankType, because the titles read it. It then
        // clears the custom dates and reloads. The custom item changes nothing until its dialog is
        // confirmed, so cancelling keeps the current scope.
        SheetMenuPresenter.SheetMenuBuilder builder =
                new SheetMenuPresenter.SheetMenuBuilder().setAnchor(getActivity(), spinner);
        builder.setTitle(getTimeScopeLabel());
        // The offset is five units scaled by the screen's horizontal factor.
        builder.setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5));
        builder.addItem(labels[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.all;
                spinner.setText(labels[0]);
                applyRankType(rankType);
                onCustomDateChanged("", "");
                tracker.logEvent(UiStrings.totalBoard);
                reloadRank();
            }
        });
        builder.addItem(labels[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.month;
                tracker.logEvent(UiStrings.thisMonth);
                spinner.setText(labels[1]);
                applyRankType(rankType);
                onCustomDateChanged("", "");
                reloadRank();
            }
        });
        builder.addItem(labels[2], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.lastmonth;
                spinner.setText(labels[2]);
                applyRankType(rankType);
                onCustomDateChanged("", "");
                reloadRank();
                tracker.logEvent(UiStrings.lastMonth);
            }
        });
        builder.addItem(labels[3], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.week;
                spinner.setText(labels[3]);
                applyRankType(rankType);
                onCustomDateChanged("", "");
                reloadRank();
                tracker.logEvent(UiStrings.thisWeek);
            }
        });
        builder.addItem(labels[4], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeScope = eTimeScope.lastWeek;
                spinner.setText(labels[4]);
                applyRankType(rankType);
                onCustomDateChanged("", "");
                reloadRank();
            }
        });
        // customHidden is read when the menu is built, which is why setCustomHidden rebuilds the
        // menu.
        if (!customHidden)
            builder.addItem(labels[5], new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final DateRangeDialog dlg = new DateRangeDialog(getActivity());
                    dlg.setDateListener(new PairResultListener<String, String>() {
                        @Override
                        public void onResult(String first, String second) {
                            timeScope = eTimeScope.custom;
                            // The dates are stored before reloadRank, so the reload uses them, and
                            // before applyRankType, which formats the title from them.
                            dataLoader.setCustomDates(first, second);
                            reloadRank();
                            spinner.setText(labels[5]);
                            applyRankType(rankType);
                            onCustomDateChanged(first, second);
                        }
                    });

                    dlg.show();

                }
            });

        builder.showAsOption();
    }

    /**
     * Rebuilds the menu straight away so that the presence of the custom item follows the flag.
     */
    private void setCustomHidden(boolean customHidden) {
        this.customHidden = customHidden;
        showTimeScopeMenu();
    }

    /**
     * Hook for subclasses; it receives empty strings whenever a non-custom scope or the task type
     * clears the custom range.
     */
    protected void onCustomDateChanged(String customStartDate, String customEndDate) {

    }

    /**
     * Only stores the dates in the loader; it neither switches timeScope to custom nor reloads.
     */
    public void setDateRange(String start, String end) {
        if (dataLoader == null)
            return;

        dataLoader.setCustomDates(start, end);
    }

    protected abstract void bindViews();

    /**
     * Sends the current rankType and timeScope to the loader, which handles the reload.
     */
    public void reloadRank() {

        if (dataLoader == null)
            return;

        dataLoader.changeRankFilter(rankType, timeScope);
    }

    public void refreshList() {
        dataLoader.reload();
    }

    /**
     * Does nothing before the content view exists or when the layout has no head divider.
     */
    protected void hideHeadDivider() {
        if (contentView == null) {
            return;
        }
        View divider = contentView.findViewById(R.id.head_divider);
        if (divider == null) {
            return;
        }
        divider.setVisibility(View.GONE);
    }

    /**
     * Clears both controllers after calling onReady on the pager; after this, reloadRank and
     * setDateRange do nothing.
     */
    @Override
    public void release() {
        super.release();
        if(pagedList!=null) {
            pagedList.onReady();
            pagedList = null;
        }
        dataLoader=null;
    }

    private void showMyRank(final SUserStats stats) {
        myRankHead = (LinearLayout) contentView.findViewById(R.id.my_rank_head);
        // The header is hidden first so that null stats leave it hidden; non-null stats show it
        // and turn off pull on the list.
        myRankHead.setVisibility(View.GONE);
        if (stats != null) {
            myRankHead.setVisibility(View.VISIBLE);
            pagedList.setPullEnabled(false);
            myRankRange = (TextView) contentView.findViewById(R.id.my_class_rank_range);
            myAvatar = (DisguiseImageView) contentView.findViewById(R.id.my_class_rank_avatar);
            myNickname = (TextView) contentView.findViewById(R.id.my_class_rank_nickname);
            myScore = (TextView) contentView.findViewById(R.id.my_class_rank_score);
            displayButton = (Button) contentView.findViewById(R.id.display_btn);
            applyTextSkin(displayButton, R.string.button_x_yao);
            if(AppGlobals.isModeCode17()){
                displayButton.setVisibility(View.GONE);
            }
            ViewUtils.applyTypeface(getActivity(), myRankRange, myNickname, myScore);
            rankRangeImage = (ImageView) contentView.findViewById(R.id.my_class_rank_range_image);
            // value decides the button's stroke state and whether a share listener is attached;
            // zero means no listener.
            int value = 0;
            switch (rankType) {
                case thumb:
                    value = stats.thumb;
                    myScore.setText(String.valueOf(value));
                    break;
                case star:
                    value = stats.star;
                    myScore.setText(String.valueOf(value));
                    break;
                case flower:
                    value = stats.flower;
                    myScore.setText(String.valueOf(value));
                    break;
                case task:
                    // A percentage truncated to an int: done 7 of total 20 gives 0.35 × 100 = 35,
                    // shown as "35%", and 2 of 3 gives 66. A total that is null or "0" shows "0%"
                    // and leaves value at 0.
                    if (stats.task.total != null && !stats.task.total.equals("0")) {
                        //计算任务百分比
                        float done = Float.parseFloat(stats.task.done);
                        float total = Float.parseFloat(stats.task.total);
                        int result = (int)((done/total) * 100);
                        value = result;
                        myScore.setText(String.valueOf(result) + "%");
                    } else {
                        myScore.setText("0%");
                    }
                    break;
            }

            if (value == 0) {
                ViewUtils.setThemeStrokeState(displayButton, false);
                // In mode 17 the button is hidden again after every step that might show it.
                if(AppGlobals.isModeCode17()){
                    displayButton.setVisibility(View.GONE);
                }
            } else {
                ViewUtils.setThemeStrokeState(displayButton, true);
                if(AppGlobals.isModeCode17()){
                    displayButton.setVisibility(View.GONE);
                }

                displayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareRecord(stats.user.userId);
                    }
                });
            }
            // Any token type other than username2 forces the button visible, unless mode 17
            // applies.
            if (AppGlobals.userSession.profile.tokenType != eTokenType.username2) {
                displayButton.setVisibility(View.VISIBLE);
                if(AppGlobals.isModeCode17()){
                    displayButton.setVisibility(View.GONE);
                }
            }

            myRankRange.setText(String.valueOf(stats.index));
            rankRangeImage.setVisibility(View.GONE);
            myRankRange.setVisibility(View.VISIBLE);
            // Ranks above 9999 are shown as "9999+".
            if (stats.index>9999) {
                myRankRange.setText("9999" + "+");
            }
            myAvatar.setSourceUrl(stats.user.photourl);

            // The level badge appears only in group scope for members; its second argument is true
            // when the stats are not the current user's.
            if (this.crowdScope == eCrowdScope.group && stats.user.isMember())
                myAvatar.setLevelIv(stats.user.level, !AppGlobals.userSession.isCurrentUser(stats.user.userId));
            else
                myAvatar.setLevelIv("", false);

            if (stats.user.dress != null && stats.user.isMember()) {
                myAvatar.setDisguise(stats.user.dress.headPendant);
                myAvatar.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                myAvatar.getDisguiseIv().setVisibility(View.GONE);
            }

            myNickname.setText(UserNameHelper.getDisplayName(stats.user));
        }
    }

    /**
     * Turns the current scope into share parameters. A custom scope sends isCustom 1, the day
     * scope, the loader's dates and a null endDate. Other scopes send endDate as the start of
     * today, except last month, which becomes month with the first day of last month, and last
     * week, which becomes week with the day seven days back.
     */
    private void shareRecord(String userId) {

        int isCustom=0;
        eTimeScope time= timeScope;
        String customStart=null,customEnd=null;

        if(time==eTimeScope.custom){
            isCustom=1;
            time = eTimeScope.day;
            customStart=dataLoader.customStartDate;
            customEnd=dataLoader.customEndDate;
        }else{

            endDate = DateTimeUtils.dayFormatter.startOfToday();

            if (time==eTimeScope.lastmonth) {
                time = eTimeScope.month;
                endDate = DateTimeUtils.dayFormatter.firstDayOfLastMonth();
            } else if (time == eTimeScope.lastWeek) {
                time = eTimeScope.week;
                endDate = DateTimeUtils.dayFormatter.formatDateOffsetDays(-7);
            }
        }


        Services.socialPostService.shareUserRanking(userId, crowdScope, rankType, time, "All", crowdId, isCustom == 0 ? endDate : null, customStart,customEnd, new ResponseCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onFinish(ShareStudyClockRecordResponse r, Exception e) {
                // The ranking share sheet opens only when handleResult accepts the response, using
                // the returned dataInfo fields and the response id.
                if (ErrorToaster.handleResult(getActivity(), r, e, SkinFacade.getSkinString(R.string.message_tst_display_myself))) {
                    ShareHelper.shareRanking(getActivity(), r.dataInfo.id, r.dataInfo.title, r.dataInfo.description, r.dataInfo.snapshotUrl, r.id);
                }
            }
        });
    }
}
