/*
 * Shows the current user's prizes in a three-column pull-to-refresh grid and opens a share dialog
 * when a prize's action text is tapped. initViews runs setupGrid, which inflates the grid and
 * attaches a PullListController. That controller pulls pages through onRequesterData and builds
 * cells through createView2 and bindView. release gives the controller onReady and then drops it.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.PrizeListResponse;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.PrizeCell;
import com.quanevan.tyty.inst.ui.prize.dialog.ShareAwardDialog;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 奖品列表
 */
public class StudentPrizeList extends RightBaseView implements DataRequester<SPrize>, CellFactory<SPrize> {

    public PullToRefreshGridView prizeGrid;
    protected PullListController<SPrize, GridView> prizeAdapter;

    public StudentPrizeList(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupGrid();
    }


    /**
     * The grid comes from the base view's pull-to-refresh grid content style and must exist before
     * the controller wraps it. The empty-state icon and texts are set before loadNextPage starts
     * the first request.
     */
    private void setupGrid() {
        prizeGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        prizeGrid.getRefreshableView().setNumColumns(3);
        prizeAdapter = new PullListController<>(getActivity(), this, this, prizeGrid, 20);
        prizeAdapter.showState(R.drawable.ls_default_prize_icon, R.string.nodata_message_header_no_prize_claimed_yet, R.string.nodata_message_content_no_prize_claimed_yet);
        prizeAdapter.loadNextPage();

        // A transparent selector stops tapped cells from showing the grid's default highlight.
        prizeGrid.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onRequesterData(int pageIndex, int requestCount, final ArrayReceiver<SPrize> receiver) {

        Services.socialPostService.getPrizes(AppGlobals.userSession.profile.userId, pageIndex, requestCount, new ResponseCallback<PrizeListResponse>() {
            @Override
            public void onFinish(PrizeListResponse response, Exception error) {
                if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.message_tst_get_cover_award))) {
                    receiver.receiveArray(response.prizes, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(error));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        PrizeCell cell = new PrizeCell();
        return cell.inflate(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return PrizeCell.class;
    }

    @Override
    public void updateSelection(View cell, boolean selected) {

    }

    @Override
    public void bindView(int position, View view, final SPrize prize) {

        PrizeCell cellTag = (PrizeCell) view.getTag();

        cellTag.bind(position, prize, false);

        cellTag.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share dialog receives the prize's snapshot URL and its title.
                final ShareAwardDialog.PrizeInfo prizeInfo = new ShareAwardDialog.PrizeInfo(prize.snapshotUrl, prize.title);
                ShareAwardDialog dialog = new ShareAwardDialog(getActivity(), prizeInfo);
                dialog.show();
            }
        });
    }


    @Override
    public void release() {
        super.release();
        if (prizeAdapter != null) {
            prizeAdapter.onReady();
            prizeAdapter = null;
        }
    }
}
