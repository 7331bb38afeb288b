/*
 * Shows a ranked list of members' points with four column titles. The title bar shows the viewer's
 * available points. AchieveListRequester fetches pages of achievements from socialPostService,
 * ordered by the orderType the page was built with. Each response pushes availPoints to the title
 * bar through a FinishListener and passes its items to RankCalculator, which assigns the rank each
 * cell later displays. A PullCellListController pages 20 rows at a time, binds the cells, and
 * reloads while keeping the loaded count when achievement or points messages arrive. release stops
 * the controller and clears it.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.AchievesResponse;
import com.quanevan.service.social.model.SUserAchieve;
import com.quanevan.service.social.model.eOrdersType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.listmodel.ListModel;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.rank.RankCalculator;
import com.quanevan.tyty.inst.ui.prize.cell.StudentPointsCell;
import com.quanevan.tyty.inst.ui.prize.view.HelpActivity;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.quanevan.service.common.Services;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 学分排名页面，使用rightView框架
 */

public class IntegralRankPage extends RightBaseView {
    private eOrdersType orderType;
    private TextView pointsTextView;
    private TitleHeaderBar header;
    /**
     * Built in initViews and set to null in release; every message handler checks it first.
     */
    private PullCellListController<SUserAchieve, ListView, StudentPointsCell> achieveList;

    public IntegralRankPage(BaseActivity activity, eOrdersType orderType) {
        super(activity);
        this.orderType = orderType;
    }

    @Override
    protected void initViews() {
        super.initViews();
        header = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_xyjf));
        setHeaderLayout(header);
        pointsTextView = header.addTextView();
        pointsTextView.setGravity(Gravity.CENTER_VERTICAL);
        header.addLabel(SkinFacade.getSkinString(R.string.button_point_rule)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.start(getActivity());
            }
        });

        addHeaderText(SkinFacade.getSkinString(R.string.description_p_ming), 2.5f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_x_yuan), 5f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_szbj), 4.5f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_kdjfjf), 4f);

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // The listener runs from extractItems on every page response, so the title text always
        // shows the availPoints of the latest page. The text is the prefix followed by the number;
        // for example, 35 gives the prefix plus "35", with the prefix coloured white and "35" in
        // the stress colour.
        final AchieveListRequester requester = new AchieveListRequester(activity, SkinFacade.getSkinString(R.string.message_tst_get_student_integration), orderType, new FinishListener<Integer>() {
            @Override
            public void onFinish(Integer availPoint) {
                updatePointsText(availPoint);
            }

            private void updatePointsText(Integer availPoint) {
                String txt = SkinFacade.getSkinString(R.string.description_kdzjf_sub) + availPoint;
                // 颜色高亮设置
                pointsTextView.setText(SpanHelper.colorTwoParts(
                        txt, SkinFacade.getSkinString(R.string.description_kdzjf_sub), String.valueOf(availPoint),
                        SkinFacade.getSkinColorId(R.color.ls_color_white),
                        SkinFacade.getSkinColorId(R.color.text_stress_color)));

            }
        });
        // Page size 20. The first loadNextPage requests start 0, which resets the rank calculator
        // before any rows arrive.
        achieveList = new PullCellListController<SUserAchieve, ListView, StudentPointsCell>(activity,
                requester,
                StudentPointsCell.getFactory(),
                listView, 20);
        achieveList.loadNextPage();
        // Each cell's rank comes from the requester's RankCalculator, filled in when that row's
        // page was extracted, not from the row's list position.
        achieveList.setCellListener(new ItemCellAction<SUserAchieve, StudentPointsCell>() {
            @Override
            public void apply(int index, SUserAchieve data, StudentPointsCell cell) {
                cell.rankText.setText(String.valueOf(requester.rankOf(data)));
            }
        });


        // Picks the empty-state message. Restricted-mode and trial users get one message, other
        // users with an org code get another, and anyone else keeps the controller's default
        // state.
        if (AppGlobals.userSession.isRestrictedMode() || AppGlobals.userSession.isTrialUser()) {
            achieveList.showState(R.drawable.ls_default_integral_icon, R.string.nodata_message_header_no_point_for_member_yet,
                    R.string.nodata_message_content_no_point_for_member_yet);
        } else if (AppGlobals.userSession.hasOrgCode()) {
            achieveList.showState(R.drawable.ls_default_integral_icon, R.string.nodata_message_header_no_the_member_in_point,
                    R.string.nodata_message_content_no_the_member_in_point);
        }

        //ITEM点击响应
        achieveList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return openUserInfo(position, (SUserAchieve) data);
            }

            // Opens the member's profile at the prize section; it returns false in every case.
            private boolean openUserInfo(int position, final SUserAchieve userAchieve) {
                ShowUserInfoAction.of(getActivity(), userAchieve.user).setOpenPoint(ShowUserInfoAction.eOpenPointTo.ePrize).open();
                return false;
            }
        });

        // Achievement and points changes both trigger reloadKeepingCount so already loaded rows
        // are fetched again. The null check covers messages that arrive after release has cleared
        // the controller.
        addSubscription(ActionTypes.ACHIEVEMENT_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (achieveList!=null) {
                    achieveList.reloadKeepingCount();
                }
            }
        });

        addSubscription(ActionTypes.POINTS_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object data) {
                if (achieveList!=null) {
                    achieveList.reloadKeepingCount();
                }
            }
        });

    }

    @Override
    public void release() {
        super.release();
        if (achieveList!=null) {
            achieveList.onReady();
            achieveList = null;
        }
    }

    /**
     * Joins ListModel's response handling, where createCallback leads to extractItems, with the
     * DataRequester interface that the controller calls for pages.
     */
    public static class AchieveListRequester extends ListModel<AchievesResponse, SUserAchieve> implements DataRequester<SUserAchieve> {
        private eOrdersType orderType;
        public FinishListener<Integer> pointsListener;
        public RankCalculator rankHelper;

        public AchieveListRequester(Context context, String errorDescription,
                                    eOrdersType orderType,
                                    FinishListener<Integer> pointsListener) {
            super(context, errorDescription);
            this.pointsListener = pointsListener;
            this.orderType = orderType;
            rankHelper = new RankCalculator();
        }

        @Override
        protected List<SUserAchieve> extractItems(AchievesResponse result) {
            rankHelper.assignAchieveIndexes(result.achieves);
            pointsListener.onFinish(result.availPoints);
            return result.achieves;
        }

        @Override
        public void onRequesterData(int start, int count, ArrayReceiver<SUserAchieve> arrayReceiver) {
            if (start == 0) {
                rankHelper.reset();
            }
            Services.socialPostService.getAchieves(start, count, orderType, createCallback(arrayReceiver));
        }

        /**
         * Reads the index RankCalculator assigned to this achievement.
         */
        public int rankOf(SUserAchieve achieve) {
            return rankHelper.getIndex(achieve);
        }
    }

}
