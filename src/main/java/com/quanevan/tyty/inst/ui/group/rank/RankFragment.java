/*
 * Ranking screen for a group that offers point-based rank types or only task completion, depending
 * on the subject configuration. Touching a tab sets the rank type, applies it and reloads the
 * list. If task ranking meets a custom date range, the range is first switched to month. A
 * registered message also triggers a reload. Custom date changes show a bottom bar with the chosen
 * range only when both dates are set.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageHandle;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RankFragment extends RankBaseView {
    private RelativeLayout bottomLayout;
    private RelativeLayout pullToRefreshContainer;
    private TextView rankHint;
    private List<View> tabViews = new ArrayList<>(4);

    public RankFragment(BaseActivity activity, RankBaseView.eFrom from,
                         String groupId, eCrowdScope crowdScope) {
        // Star is the starting rank type; initViews replaces it with task when achievements are
        // disabled.
        super(activity, from, R.layout.rank_fragment, groupId, crowdScope, eRankType.star);
        this.crowdId = groupId;
        this.crowdScope = crowdScope;
    }

    private ArrayList<MessageHandle> messageListeners = new ArrayList<>();

    @Override
    public void initViews() {

        ViewGroup headSubView = findView(R.id.header_subview_rank_bar);
        headSubView.setVisibility(View.VISIBLE);

        bottomLayout = findView(R.id.bottom_layout);
        pullToRefreshContainer = findView(R.id.pulltorefresh_container);
        rankHint = findView(R.id.bottom_time_range);

        // Stays hidden until onCustomDateChanged receives a complete custom range.
        bottomLayout.setVisibility(View.GONE);

        super.initViews();


        // With achievements, tab positions 0 to 3 map to star, flower, thumb and task. Without
        // them the completion tab is the only one, so the type is set and loaded at once instead
        // of waiting for a touch.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            rankTitleTab.addTabs(SkinFacade.getSkinString(R.string.title_xxb),
                    SkinFacade.getSkinString(R.string.title_hhb),
                    SkinFacade.getSkinString(R.string.title_jzb),
                    SkinFacade.getSkinString(R.string.title_wcd));
        } else {
            rankTitleTab.addTabs(SkinFacade.getSkinString(R.string.title_wcd));
            this.rankType = eRankType.task;
            applyRankType(rankType);
            reloadRank();
        }


        rankTitleTab.setOnItemTouchClickLisetner(new TabMenu.OnItemTouchListener() {
            @Override
            public void onItemTouch(View v, MotionEvent event, int position) {
                // Only the finger lift counts as a selection, so one tap switches the tab once
                // rather than on both down and up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppGlobals.uiManager.playClick();
                    switch (position) {
                        case 0:
                            // Position 0 is the completion tab when it is the only tab, hence the
                            // configuration check.
                            rankType = AppGlobals.subjectConfig.isHasAchievement() ? eRankType.star : eRankType.task;
                            if (rankType == eRankType.task && timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month; // change date range
                                spinner.setText(SkinFacade.getSkinString(R.string.title_b_yue)); // change spinner text
                            }
                            break;
                        case 1:
                            rankType = eRankType.flower;
                            // The task check can pass only in case 0 without achievements and in
                            // case 3, because flower and thumb never equal task.
                            if (rankType == eRankType.task && timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month; // change date range
                                spinner.setText(SkinFacade.getSkinString(R.string.title_b_yue)); // change spinner text
                            }
                            break;
                        case 2:
                            rankType = eRankType.thumb;
                            if (rankType == eRankType.task && timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month; // change date range
                                spinner.setText(SkinFacade.getSkinString(R.string.title_b_yue)); // change spinner text
                            }
                            break;
                        case 3:
                            rankType = eRankType.task;
                            if (rankType == eRankType.task && timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month; // change date range
                                spinner.setText(SkinFacade.getSkinString(R.string.title_b_yue)); // change spinner text
                            }
                            break;
                    }

                    // The type is applied before the reload so the request uses it. The chosen tab
                    // view's click is then performed.
                    applyRankType(rankType);

                    rankTitleTab.getTabView(position).callOnClick();

                    reloadRank();
                }
            }
        }, true);


        // Any notification with message id 37 from the http client reloads the ranking; the handle
        // is kept in messageListeners.
        MessageHandle messageHandle = AppGlobals.runtimeConfig.httpClient.register(37, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object param) {
                reloadRank();
            }
        });
        messageListeners.add(messageHandle);


        hideHeadDivider();
    }

    @Override
    protected void onCustomDateChanged(String startDate, String endDate) {
        super.onCustomDateChanged(startDate, endDate);
        // Both dates must be non-empty; they are rewritten in the yyyy/MM/dd pattern and inserted
        // into the hint text.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            rankHint.setVisibility(View.VISIBLE);
            startDate = DateTimeUtils.dayFormatter.convertPattern(startDate, "yyyy/MM/dd");
            endDate = DateTimeUtils.dayFormatter.convertPattern(endDate, "yyyy/MM/dd");
            rankHint.setText(String.format(SkinFacade.getSkinString(R.string.description_zhi_enq_2s), startDate, endDate));

            bottomLayout.setVisibility(View.VISIBLE);
            pullToRefreshContainer.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));

        } else {
            // Without a full range the bar is hidden and the list container gets the rounded white
            // drawable instead of the flat white color.
            bottomLayout.setVisibility(View.GONE);
            pullToRefreshContainer.setBackground(SkinFacade.getSkinDrawable(R.drawable.bottom_rec_half_circle_white));
            rankHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindViews() {
        // Month is this screen's starting time scope.
        this.timeScope = eTimeScope.month;
    }


    @Override
    public void release() {
        super.release();
        messageListeners.clear();
    }
}
