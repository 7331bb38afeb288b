/*
 * Shows a three-column pull-to-refresh grid of prize records for the user supplied by the
 * UserProvider given at construction. initViews calls setupGrid, which wires a PrizeRecordSource
 * into a PullListController with a page size of 20 and loads the first page. release tears down
 * the adapter and the controller before the base view.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.rewards.PrizeRecordSource;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StudentPrizePage extends RightBaseView
{
    public PullToRefreshGridView prizeGrid;
    protected PullListController<SPrize, GridView> prizeList;
    private PrizeRecordSource prizeAdapter;
    private UserProvider infoPage;

    public StudentPrizePage(BaseActivity activity, UserProvider infoPage) {
        super(activity);
        this.infoPage = infoPage;
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        setupGrid();
    }

    private void setupGrid()
    {
        // PrizeRecordSource is passed in both of the controller's data slots, so it alone supplies
        // the pages and the cells. It is built from infoPage.getUser(), so the grid shows that
        // user's records.
        prizeGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        prizeGrid.getRefreshableView().setNumColumns(3);

        prizeAdapter = new PrizeRecordSource(getActivity(), infoPage.getUser());
        prizeList = new PullListController<SPrize, GridView>(getActivity(), prizeAdapter, prizeAdapter, prizeGrid, 20);
        prizeList.loadNextPage();
        // A transparent selector hides the grid's pressed highlight.
        prizeGrid.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The empty state uses the prize icon and a header, with empty body text and no extra
        // messages.
        prizeList.showMessage(R.drawable.ls_default_prize_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_applyed_prize_yet), "", new String[0]);

    }


    /**
     * Releases the adapter's activity and the controller before the base view. Both are
     * null-checked in case setupGrid has not assigned them.
     */
    @Override
    public void release()
    {
        if (prizeAdapter != null)
        {
            prizeAdapter.releaseActivity();
        }

        if (prizeList != null)
        {
            prizeList.onReady();
        }
        super.release();
    }
}
