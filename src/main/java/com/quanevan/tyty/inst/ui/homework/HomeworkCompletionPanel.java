/*
 * Shows one group's students ranked by how much of today's homework they have completed, as a
 * pull-to-refresh list. initViews builds the header and the empty state, then wraps a
 * RankingLoader in a PullCellListController that loads 20 items per page and shows each row's
 * rank. The loader asks the social service for a daily task ranking of students, dated with the
 * device's current day. Before returning each page, it passes the rows through one shared
 * RankCalculator, which restarts whenever page 0 is requested.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.UserRankingResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.listmodel.ListModel;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.TwoLabelHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.rank.RankCalculator;
import com.quanevan.tyty.inst.ui.homework.workcell.StudentPointsCell;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 校验作业完成度
 */
public class HomeworkCompletionPanel extends RightBaseView {

    /**
     * Owns the list's paging, cells and click handling; it is created in initViews and set to null
     * by release.
     */
    private PullCellListController<SUserStats, ListView, StudentPointsCell> listPager;
    private TwoLabelHeader header;

    /**
     * Each panel keeps its own groupId and hands it to its loader, so it requests its own group.
     */
    public HomeworkCompletionPanel(BaseActivity activity, String groupId) {
        super(activity);
        this.groupId = groupId;
    }

    @Override
    protected void initViews() {
        super.initViews();

        header = new TwoLabelHeader(SkinFacade.getSkinString(R.string.description_check_homework_complete_degree));

        // Only the header title is shown; the two header labels are hidden.
        header.setLabelsHidden(true);
        setHeaderLayout(header);

        // Four column labels are added left to right, each with its own float (3, 5, 4, 4) passed
        // to addHeaderText.
        addHeaderText(SkinFacade.getSkinString(R.string.description_p_hang), 3.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_x_yuan), 5.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_szbj), 4.0F);
        addHeaderText(SkinFacade.getSkinString(R.string.description_jrwcd), 4.0F);

        // The cast relies on the ePullToRefreshList content style producing a
        // PullToRefreshListView.
        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        setBackgroundRes(this.getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // The string resource becomes the loader's model key; the finish listener only casts its
        // argument to Integer.
        RankingLoader loader = new RankingLoader(activity, SkinFacade.getSkinString(R.string.description_lsxsdrwcdp),
            new FinishListener() {
                @Override
                public void onFinish(Object param) {
                    Integer count = (Integer) param;
                }
            });
        // This must be set before loadNextPage below, because onRequesterData reads groupId for
        // every request. The outer class can write the loader's private field because the loader
        // is a nested class.
        loader.groupId = groupId;
        listPager = new PullCellListController<>(activity, loader, StudentPointsCell.getCreator(), listView, 20);
        // Starts the first request right away, so the list fills as soon as the panel is built.
        listPager.loadNextPage();
        listPager.setCellListener(new ItemCellAction<SUserStats, StudentPointsCell>() {
            @Override
            public void apply(int position, SUserStats item, StudentPointsCell cell) {
                // item.index is the rank that RankCalculator wrote into the row during
                // extractItems, not the list position.
                cell.rankText.setText(String.valueOf(item.index));
            }
        });
        listPager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object param) {
                // Each row item is an SUserStats, so tapping it opens that student's user info.
                // The handler returns false.
                SUserStats uc = (SUserStats) param;
                ShowUserInfoAction.forTask(getActivity(), uc.user.userId, uc.user.role).open();
                return false;
            }
        });

        listPager.showState(R.drawable.ls_default_homework_icon, R.string.nodata_message_header_no_homework_to_check_out, R.string.nodata_message_content_no_homework_to_check_out);
    }

    @Override
    public void release() {
        super.release();
        // The null check lets release run more than once; the second call does nothing.
        if (listPager != null) {
            listPager.onReady();
            listPager = null;
        }
    }

    private String groupId;

    /**
     * Pages the daily task ranking for one group, and acts as both the list model and the
     * controller's data requester.
     */
    public static class RankingLoader extends ListModel<UserRankingResponse, SUserStats> implements DataRequester<SUserStats> {

        /**
         * Kept across pages so later pages continue the ranking from earlier ones.
         */
        private RankCalculator rankManager;
        private int currentPage = 0;
        private String groupId;

        public RankingLoader(Context context, String modelKey, FinishListener<Integer> numOflessons) {
            super(context, modelKey);
            rankManager = new RankCalculator();
        }

        @Override
        protected List<SUserStats> extractItems(UserRankingResponse response) {
            // Uses the ranking type of the request (task) and passes both the page's rows and the
            // caller's own entry; the completion callback does nothing.
            rankManager.assignRankIndexes(eRankType.task, response.userStats, response.me, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isOk) {

                }
            });
            return response.userStats;
        }

        @Override
        public void onRequesterData(int page, int size, ArrayReceiver<SUserStats> receiver) {

            // The date comes from the device clock in the default time zone and is formatted on
            // every request, so paging past midnight queries the new day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String date = format.format(new Date());

            // A page-0 request, such as a pull-to-refresh, clears the previous ranking so indexes
            // start over.
            if (page == 0) {
                rankManager.reset();
            }

            // Requests students only, ranked by task, within a single day, for this panel's group.
            Services.socialPostService.getUserRanking(groupId, eCrowdScope.students, eRankType.task, eTimeScope.day, date, page, size, createCallback(receiver));
        }
    }
}
