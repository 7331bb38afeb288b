/*
 * Feeds a paged ranking list. The pull list controller calls onRequesterData for each page, which
 * queries the social service with the current group, scope, rank type and time filter and hands
 * the result to the receiver. Before delivery each page's rows get rank numbers from one
 * RankCalculator. It keeps its counters between pages and resets when page 0 arrives. Rows are
 * bound as RankCell views; clicking a row opens the user's info, and each row's button shares that
 * user's rank record for the active time range.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.RankCell;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RankListController implements ListCellCallback {
    private BaseActivity activity;
    /**
     * Told about every successfully loaded page before the rows reach the receiver.
     */
    private RankResponseListener responseListener;
    private boolean includeSelf;

    public String groupId;
    public eCrowdScope crowdScope;
    public eTimeScope timeScope;
    public eRankType rankType;
    public RankBaseView.eFrom from;
    /**
     * Must be set through setRankList before changeRankFilter or reload, both of which refresh it.
     */
    public PullListController<SUserStats, ListView> rankList;

    /**
     * Used only when timeScope is custom, for both the ranking request and sharing.
     */
    public String customStartDate;
    public String customEndDate;

    /**
     * Shared by all pages of the current list so ranks continue from one page to the next.
     */
    private RankCalculator rankCalculator;

    public RankListController(BaseActivity activity,
                              String groupId, eCrowdScope crowdScope,
                              eTimeScope timeScope, eRankType rankType,
                              RankBaseView.eFrom from, boolean includeSelf,
                              RankResponseListener listener) {
        this.activity = activity;
        this.groupId = groupId;
        this.crowdScope = crowdScope;
        this.timeScope = timeScope;
        this.rankType = rankType;
        this.from = from;
        this.includeSelf = includeSelf;
        this.responseListener = listener;
        this.rankCalculator = new RankCalculator();
    }

    public void setRankList(PullListController<SUserStats, ListView> rankList) {
        this.rankList = rankList;
    }

    /**
     * The filter is stored before the refresh so the page 0 request uses it and restarts the
     * ranks.
     */
    public void changeRankFilter(eRankType rankType, eTimeScope timeScope) {
        this.timeScope = timeScope;
        this.rankType = rankType;
        rankList.refreshFromStart();
    }

    /**
     * Only stores the dates; they take effect on the next request.
     */
    public void setCustomDates(String startDate, String endDate) {
        this.customStartDate = startDate;
        this.customEndDate = endDate;
    }

    public void reload() {
        rankList.refreshFromStart();
    }

    @Override
    public boolean onClickItem(int position, Object data) {
        SUserStats stats = (SUserStats) data;
        return showUserInfo(position, stats);
    }

    public boolean showUserInfo(int index, SUserStats stats) {
        SUser user = stats.user;

        // Opens the user's info with request code 1; the list always receives false.
        ShowUserInfoAction.of(activity, user).openForResult(1);

        return false;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return RankCell.create(activity.getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return RankCell.class;
    }

    @Override
    public void bindView(int index, View view, Object data) {
        SUserStats stats = (SUserStats) data;
        this.bindItemView(index, view, stats);
    }

    public void bindItemView(int index, View view, SUserStats stats) {
        RankCell cell = (RankCell) view.getTag();

        // Find is offered only when the session enables it and the list is not a friends ranking.
        boolean needFind = AppGlobals.userSession.isFindEnabled() && from != RankBaseView.eFrom.eFriends;

        // stats.index is the rank set by RankCalculator, passed alongside the row position.
        cell.bindStats(stats,
                index,
                rankType,
                needFind,
                stats.index);

        cell.displayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the date mapping in onRequesterData, except that a custom range is
                // shared as scope day with no date plus the custom start and end dates.
                boolean isDateRange = (timeScope == eTimeScope.custom);

                String date = null;
                eTimeScope scope = timeScope;
                if (!isDateRange) {
                    date = DateTimeUtils.dayFormatter.formatNow();
                    if (scope == eTimeScope.lastmonth) {
                        scope = eTimeScope.month;
                        date = DateTimeUtils.dayFormatter.firstDayOfLastMonth();
                    } else if (scope == eTimeScope.lastWeek) {
                        scope = eTimeScope.week;
                        date = DateTimeUtils.dayFormatter.formatDateOffset(-7);
                    }
                } else {
                    date = null;
                    scope = eTimeScope.day;
                }

                cell.shareRankRecord(activity, stats.user.userId, crowdScope, rankType, scope, groupId, date, customStartDate, customEndDate);
            }
        });

        SkinFacade.setViewBackground(cell.rankHead, R.drawable.bg_btn_press);
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {
        if (view.getTag() instanceof AdapterCell) {
            ((AdapterCell) view.getTag()).setSelected(isSelected);
        }
    }

    @Override
    public void onRequesterData(final int page, int pageSize, final ArrayReceiver receiver) {
        // Non-custom scopes send one reference date. Most scopes use today. Lastmonth becomes
        // month with the first day of last month, and lastWeek becomes week with the date seven
        // days back.
        if (timeScope != eTimeScope.custom) {
            String date = DateTimeUtils.dayFormatter.formatNow();
            eTimeScope scope = timeScope;
            if (scope == eTimeScope.lastmonth) {
                scope = eTimeScope.month;
                date = DateTimeUtils.dayFormatter.firstDayOfLastMonth();
            } else if (scope == eTimeScope.lastWeek) {
                scope = eTimeScope.week;
                date = DateTimeUtils.dayFormatter.formatDateOffset(-7);
            }

            Services.socialPostService.getUserRankingWithFlag(groupId, crowdScope, rankType, scope, date, page, pageSize, includeSelf,
                    new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            handleResponse((UserRankingResponse) o, e);
                        }

                        public void handleResponse(UserRankingResponse response, Exception error) {
                            // Page 0 starts a fresh list, so numbering restarts; later pages
                            // continue the counter, so page 1 picks up from page 0's last row.
                            if (page == 0) {
                                rankCalculator.reset();
                            }

                            onRankLoaded(response, error, receiver);
                        }
                    });
        } else {
            Services.socialPostService.getRanking(groupId, crowdScope, rankType, customStartDate, customEndDate, page, pageSize, includeSelf,
                    new ResponseCallback() {
                        @Override
                        public void onFinish(Object o, Exception e) {
                            handleResponse((UserRankingResponse) o, e);
                        }

                        public void handleResponse(UserRankingResponse response, Exception error) {
                            if (page == 0) {
                                rankCalculator.reset();
                            }

                            onRankLoaded(response, error, receiver);
                        }
                    });
        }
    }

    private void onRankLoaded(UserRankingResponse response, Exception error, ArrayReceiver<SUserStats> receiver) {
        // On success, ranks are assigned before the listener and the receiver see the rows. On
        // failure, the receiver gets null rows and the response and error wrapped in a
        // ServiceResult.
        if (ErrorToaster.handleResult(activity, response, error, SkinFacade.getSkinString(R.string.description_hqphblb))) {
            applyRankIndexes(response);

            responseListener.onRankingResponse(response);

            receiver.receiveArray(response.userStats, null);
        } else {
            receiver.receiveArray(null, new ServiceResult(response, error));
        }
    }

    private void applyRankIndexes(UserRankingResponse response) {
        if(response.userStats == null)
            return;

        // The finish listener is empty, so reaching the current user has no effect here.
        rankCalculator.assignRankIndexes(rankType, response.userStats, response.me, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bReached) {

            }
        });
    }
}
