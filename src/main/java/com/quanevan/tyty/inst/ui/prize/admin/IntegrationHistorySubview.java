/*
 * Shows a pull-to-refresh list of point summaries under a four-column header, loaded 20 rows per
 * page through SummaryListModel. Tapping a row, or the detail button inside it, opens that
 * summary's teacher point page in the hosting navigator. An INTEGRATION_UPDATED message reloads
 * the list and keeps the number of rows already loaded.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.SSummaries;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.listmodel.SummaryListModel;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellAction;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.TextHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.AllTeacherPointsCell;
import com.quanevan.tyty.inst.ui.prize.teacher.TeacherPointPage;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

public class IntegrationHistorySubview extends RightBaseView {
    private PullCellListController<SSummaries, ListView, AllTeacherPointsCell> historyList;
    /**
     * Stays null when the two-argument constructor is used. It is passed on to every
     * TeacherPointPage opened from here.
     */
    CloseHandler userInfoView;
    NestedPageHost navigator;

    public IntegrationHistorySubview(BaseActivity activity, NestedPageHost navigator) {
        super(activity);

        this.navigator = navigator;
    }

    /**
     * Chains to the first constructor so navigator is always set before userInfoView.
     */
    public IntegrationHistorySubview(BaseActivity activity, NestedPageHost navigator, CloseHandler userInfoView) {
        this(activity, navigator);

        this.userInfoView = userInfoView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setHeaderLayout(new TextHeader(SkinFacade.getSkinString(R.string.title_lsysjf)));

        //header
        addHeaderText(SkinFacade.getSkinString(R.string.description_p_ming), 2.5f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_l_shi), 5.5f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_ysjf), 4f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_x_qing), 4f);

        PullToRefreshListView stuListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // 20 is the page size. The first page is requested right away, before the cell listener
        // and click adapter below are attached.
        historyList = new PullCellListController<>(activity, new SummaryListModel(activity, SkinFacade.getSkinString(R.string.message_tst_get_integration_history)),
                AllTeacherPointsCell.getFactory(), stuListView, 20);
        historyList.loadNextPage();
        // This runs as each cell is bound, so a reused cell's detail button always opens the
        // summary it currently shows.
        historyList.setCellListener(new ItemCellAction<SSummaries, AllTeacherPointsCell>() {
            @Override
            public void apply(final int posion, final SSummaries summary, final AllTeacherPointsCell cell) {
                cell.detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTeacherPage(summary);
                    }
                });
            }
        });
        historyList.setAdapter(new ItemClickListener<SSummaries>() {
            @Override
            public boolean onClickItem(int position, final SSummaries summary) {
                openTeacherPage(summary);

                return false;
            }
        });

        addSubscription(ActionTypes.INTEGRATION_UPDATED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object param) {
                // Guards against a message that arrives before historyList has been built.
                if (historyList != null) {
                    historyList.reloadKeepingCount();
                }
            }
        });
    }

    private void openTeacherPage(SSummaries summary) {
        // Summaries with no user are ignored, and nothing is opened for them.
        if (summary.user != null) {
            TeacherPointPage teacherSubview = new TeacherPointPage(activity, summary.user.userId, true, userInfoView);
            navigator.onSubviewChanged(teacherSubview);
        }
    }

}
